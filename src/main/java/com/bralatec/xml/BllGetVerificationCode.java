/*
 * Posts to the validation URL and keeps the response's data value as verificationCode; any
 * exception is swallowed, leaving it null.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllGetVerificationCode extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public String verificationCode;

	public BllGetVerificationCode() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getValidateUrl();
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
			// getString returns non-string values as their text, so a numeric code arrives as a
			// string.
			this.verificationCode = jsonObject.getString("data");
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
