/*
 * Posts to the by-user complaints URL and turns each element of the response's data array into a
 * ComplaintsBean appended to beans. Each complaint's items string is also split into ItemBean
 * entries, one per comma-separated name*price*clock triple. Exceptions reaching GetData are
 * swallowed, so beans can be empty or partly filled.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ComplaintsBean;
import com.ar.bll.ItemBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllComplaintsByUser extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Appended to on every parse and never cleared, so reusing an instance accumulates complaints
	 * from earlier calls.
	 */
	public ArrayList<ComplaintsBean> beans = new ArrayList<ComplaintsBean>();

	public BllComplaintsByUser() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getComplaintsByUserUrl();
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
				// Each element must be a JSON object; anything else throws and ends the loop.
				JSONObject jo = (JSONObject) jsonArray.get(i);
				ComplaintsBean bean = new ComplaintsBean();
				if (jo.has("complaint_id")) {
					bean.complaint_id = jo.getString("complaint_id");
				}
				if (jo.has("content")) {
					bean.content = jo.getString("content");
				}
				if (jo.has("created")) {
					bean.created = jo.getString("created");
				}
				if (jo.has("processed")) {
					bean.processed = jo.getString("processed");
				}
				if (jo.has("order_id")) {
					bean.order_id = jo.getString("order_id");
				}
				if (jo.has("order_created")) {
					bean.order_created = jo.getString("order_created");
				}
				if (jo.has("nickname")) {
					bean.nickname = jo.getString("nickname");
				}
				if (jo.has("amount")) {
					bean.amount = getTextInt(jo, "amount");
				}
				if (jo.has("items")) {
					bean.items = jo.getString("items");
					
					try {
						// Example: "A*98*60,B*138*90" gives two ItemBeans with prices 98 and 138
						// and clocks 60 and 90; the asterisk is escaped because split takes a
						// regular expression.
						String[] itemsStr = bean.items.split(",");
						for (String item : itemsStr) {
							String[] strs = item.split("\\*");
							// Fragments without exactly three parts are skipped; "A*98*" yields
							// two parts because split drops trailing empty strings.
							if (strs.length == 3) {
								ItemBean itemBean = new ItemBean();
								if (!Utils.isEmpty(strs[0])) {
									itemBean.name = strs[0];
								}
								if (!Utils.isEmpty(strs[1])) {
									// A non-numeric price or clock throws, is caught below, and
									// abandons the remaining fragments while keeping ItemBeans
									// already added; the complaint itself is still added.
									itemBean.price = Integer.parseInt(strs[1]);
								}
								if (!Utils.isEmpty(strs[2])) {
									itemBean.clock = Integer.parseInt(strs[2]);
								}
								bean.itemBeans.add(itemBean);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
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
