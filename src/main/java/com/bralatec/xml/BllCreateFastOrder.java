/*
 * Posts the given arguments to the fast-order create URL and copies the new order's order_id and
 * state from the response's data object. Exceptions are swallowed, so after a failed call both
 * fields are still null.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllCreateFastOrder extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_id;
	public String state;
	
	public BllCreateFastOrder() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getFastOrderCreateUrl();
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
			// Reassigns the inherited jsonObject to the nested data object, so later reads of it
			// no longer see the top-level response.
			jsonObject = jsonObject.getJSONObject("data");
			
			if (jsonObject.has("order_id")) {
				this.order_id = jsonObject.getString("order_id");
			}
			if (jsonObject.has("state")) {
				this.state = jsonObject.getString("state");
			}
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
