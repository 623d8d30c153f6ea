/*
 * Shows a message as a short Android toast in the given context.
 */
package com.android.util;

import android.content.Context;
import android.widget.Toast;

public class CMessage
{
	public static void Show(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
