/*
 * Deletes a file if it exists and does not check whether the delete succeeded.
 */
package com.android.util;

import java.io.File;

public class FileUtil
{
	public static void deleteFile(File file)
	{
		if (file.exists()) {
			file.delete();
		}
	}
}
