/*
 * Posts a comment request to the massagist comment URL and records the outcome in the inherited
 * result.isSucceed, taken from a boolean data field.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllCommentMassagist extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public BllCommentMassagist() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getCommentsMassagistUrl();
		try {
			String json = HttpUtil.postData(context, url, postArgument);
			Read(json);
		} catch (Exception e) {
		}
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		if (jsonObject.has("data")) {
			// Throws if data is not a boolean, so isSucceed is not touched here.
			result.isSucceed = jsonObject.getBoolean("data");
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
