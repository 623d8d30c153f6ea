/*
 * Fetches the items offered for placing an order and maps each element of the reply's "data" array
 * into an ItemBean in beans. GetData posts the parameter string to the order-items URL and passes
 * the reply to Read, dropping any exception. StartDocument reads the inherited jsonObject after
 * the superclass step and copies only the keys present.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.ar.bll.ItemBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务下单的项目的类集合
 *
 */
public class BllMassagistOrderItems extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<ItemBean> beans = new ArrayList<ItemBean>();

	@Override
	public int getSize() {
		return 0;
	}

	public void GetData(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistOrderItemsUrl(), param);
			Read(xmlString);
		} catch (Exception e) {
		}

	}
	
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("data")){
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not an object makes this cast throw, which ends the loop with
				// only the earlier items kept.
				JSONObject jo = (JSONObject) jsonArray.get(i);
				ItemBean bean = new ItemBean();
				if (jo.has("item_id")) {
					bean.item_id = jo.getString("item_id");
				}
				if (jo.has("name")) {
					bean.name = jo.getString("name");
				}
				if (jo.has("price")) {
					bean.price = getTextInt(jo, "price");
				}
				if (jo.has("summary")) {
					bean.summary = jo.getString("summary");
				}
				if (jo.has("duration")) {
					bean.duration = getTextInt(jo, "duration");
				}
				if (jo.has("is_favorite")) {
					bean.is_favorite = getBoolean(jo, "is_favorite");
				}
				beans.add(bean);
			}
		}
	}
}
