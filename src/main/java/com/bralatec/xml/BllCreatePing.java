/*
 * Posts to the create-ping URL and keeps the inherited jsonStr text as charge, marking
 * result.isSucceed true only when that text is non-empty.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllCreatePing extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public String charge;
	
	public BllCreatePing() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getCreatePingUrl();
		try {
			String json = HttpUtil.postData(context, url, postArgument);
			Read(json);
		} catch (Exception e) {
		}
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		
		if (!Utils.isEmpty(jsonStr)) {
			// No JSON field is extracted; charge holds jsonStr as is, and stays null if an
			// exception stops the request.
			this.charge = jsonStr;
			result.isSucceed = true;
		} else {
			result.isSucceed = false;
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
