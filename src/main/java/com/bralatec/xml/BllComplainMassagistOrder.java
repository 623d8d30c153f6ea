/*
 * Posts a complaint to the massagist-order complaint URL and records the outcome in the inherited
 * result.isSucceed, read from a boolean data field.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllComplainMassagistOrder extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public BllComplainMassagistOrder() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getComplainMassagistOrderUrl();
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
			// A non-boolean data value throws, and isSucceed is then not set by this method.
			result.isSucceed = jsonObject.getBoolean("data");
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
