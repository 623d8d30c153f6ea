/*
 * Posts to the fast-order list URL and converts each element of the response's data array into an
 * OrderBean appended to beans. After copying the raw fields, it derives a display name, a
 * formatted start time and at most one ItemBean from item_id, clock and begin. Exceptions reaching
 * GetData are swallowed, so beans can be empty or partial.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.OrderBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllFastOrderListByUser extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only appended to, never cleared between calls.
	 */
	public ArrayList<OrderBean> beans = new ArrayList<OrderBean>();

	public BllFastOrderListByUser() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getFastOrderListByUserUrl();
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
				JSONObject jo = (JSONObject) jsonArray.get(i);
				OrderBean bean = new OrderBean();
				if (jo.has("order_id")) {
					bean.order_id = jo.getString("order_id");
				}
				if (jo.has("created")) {
					bean.created = getTextLong(jo, "created");
				}
				if (jo.has("item_id")) {
					bean.item_id = jo.getString("item_id");
				}
				if (jo.has("payment")) {
					// A payment value that is not an object throws here and is swallowed, leaving
					// isPaid at its default.
					try {
						JSONObject joPayment = jo.getJSONObject("payment");
						if (joPayment.has("paid")) {
							String paid = joPayment.getString("paid");
							// Any non-empty paid value counts as paid.
							bean.isPaid = Utils.isEmpty(paid) ? false : true;
						}
					} catch (Exception e) {
					}
				}
				if (jo.has("clock")) {
					bean.clock = getTextInt(jo, "clock");
				}
				if (jo.has("massagist_count")) {
					bean.massagist_count = getTextInt(jo, "massagist_count");
				}
				if (jo.has("address1")) {
					bean.address1 = jo.getString("address1");
				}
				if (jo.has("address2")) {
					bean.address2 = jo.getString("address2");
				}
				if (jo.has("contact")) {
					bean.contact = jo.getString("contact");
				}
				if (jo.has("begin")) {
					bean.begin = getTextInt(jo, "begin");
				}
				if (jo.has("state")) {
					bean.state = jo.getString("state");
				}
				if (jo.has("amount")) {
					bean.amount = getTextInt(jo, "amount");
				}
				if (jo.has("parlour_id")) {
					bean.parlour_id = jo.getString("parlour_id");
				}
				if (jo.has("name")) {
					bean.name = jo.getString("name");
				}
				if (jo.has("items")) {
					bean.items = jo.getString("items");
				}
				if (jo.has("massagist_id")) {
					bean.massagist_id = jo.getString("massagist_id");
				}
				if (jo.has("nickname")) {
					bean.nickname = jo.getString("nickname");
				}
				if (jo.has("date")) {
					bean.date = jo.getString("date");
				}
				// Runs after every field is read because it uses clock and begin; orders without
				// item_id get no display name, time or ItemBean.
				if (!Utils.isEmpty(bean.item_id)) {
					// Any item_id other than "1" gets the second label, including ids that get no
					// ItemBean below.
					bean.nameStr = bean.item_id.equals("1") ? "专家按摩" : "舒缓按摩";
					bean.timeStr = Utils.timeToString(bean.begin, 
							"yyyy-MM-dd HH:mm", false);
					
					// Only ids "1" and "2" add an ItemBean, with fixed prices 138 and 98; for
					// example item_id "2" with clock 60 yields price 98 and clock 60.
					ItemBean itemBean = new ItemBean();
					if (bean.item_id.equals("1")) {
						itemBean.name = "专家按摩";
						itemBean.price = 138;
						itemBean.clock = bean.clock;
						bean.itemBeans.add(itemBean);
					} else if (bean.item_id.equals("2")) {
						itemBean.name = "舒缓按摩";
						itemBean.price = 98;
						itemBean.clock = bean.clock;
						bean.itemBeans.add(itemBean);
					}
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
