/*
 * Posts to the fast-order items URL and builds one FastOrderItemBean per element of the response's
 * data array, with item_id, name and an integer price. Exceptions reaching GetData are swallowed,
 * leaving beans empty or partly filled.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.ar.bll.FastOrderItemBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllFastOrderItems extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Never cleared, so a second GetData on the same instance appends to the earlier items.
	 */
	public ArrayList<FastOrderItemBean> beans = new ArrayList<FastOrderItemBean>();

	public BllFastOrderItems() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getFastOrderItemsUrl();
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
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element throws here and stops the loop, keeping the items already
				// added.
				JSONObject jo = (JSONObject) jsonArray.get(i);
				FastOrderItemBean bean = new FastOrderItemBean();
				if (jo.has("item_id")) {
					bean.item_id = jo.getString("item_id");
				}
				if (jo.has("name")) {
					bean.name = jo.getString("name");
				}
				if (jo.has("price")) {
					bean.price = getTextInt(jo, "price");
				}
				beans.add(bean);
			}
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
