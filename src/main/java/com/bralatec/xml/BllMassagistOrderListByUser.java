/*
 * Fetches a user's orders and turns each element of the reply's "data" array into an OrderBean
 * with derived display fields. GetData posts the parameter string to the user order-list URL and
 * passes the reply to Read, dropping any exception. StartDocument first copies the plain keys,
 * then builds nameStr and timeStr and splits the items string into ItemBeans. The derived steps
 * must run after the copies because they read nickname, date, clock_nums and items.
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

/**
 * 用户订单列表的类集合
 *
 */
public class BllMassagistOrderListByUser extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<OrderBean> beans = new ArrayList<OrderBean>();

	@Override
	public int getSize() {
		return 0;
	}

	public void GetData(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistOrderListByUserUrl(), param);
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
				if(jo.has("payment")){
					try {
						JSONObject joPayment = jo.getJSONObject("payment");
						if(joPayment.has("paid")){
							String paid = joPayment.getString("paid");
							// The order counts as paid when payment.paid is a non-empty string; a
							// payment value that is not an object throws into the catch, and
							// isPaid keeps its default.
							bean.isPaid = !Utils.isEmpty(paid);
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
					bean.begin = getTextLong(jo, "begin");
				}
				if (jo.has("state")){
					bean.state = jo.getString("state");
				}
				if (jo.has("amount")){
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
				if (jo.has("clock_nums")) {
					try {
						String separator = ",";
						String clock_nums = jo.getString("clock_nums");
						// "1,3,5" becomes {1,3,5}; a single non-numeric piece throws before the
						// assignment, so clock_nums is left unset rather than partly filled.
						if (!Utils.isEmpty(clock_nums)) {
							String[] cl = clock_nums.split(separator);
							int[] c = new int[cl.length];
							for (int j = 0; j < cl.length; j++) {
								c[j] = Integer.parseInt(cl[j]);
							}
							bean.clock_nums = c;
						}
					} catch (Exception e) {
					}
				}
				//设置每个ITEM的姓名
				bean.nameStr = bean.nickname;
				//设置每个ITEM的时间
				if(bean.clock_nums!=null&&bean.clock_nums.length>0){
					// The first slot picks the start offset, 7200 plus 1800 for each slot after
					// the first, so slot 1 gives 7200 and slot 3 gives 10800; the result is
					// formatted as HH:mm and placed after the date and two spaces.
					bean.timeStr = bean.date+"  "+Utils.timeToString(7200+(bean.clock_nums[0]-1)*1800, "HH:mm", false);
				}else{
					bean.timeStr = bean.date;
				}
				try {
					// "Foot*98*2,Back*120*1" yields two ItemBeans with name, price and clock.
					// Pieces without exactly three star-separated parts are skipped. A non-numeric
					// price or clock aborts the rest of the string, but the order is still added.
					String[] itemsStr = bean.items.split(",");
					for(String str:itemsStr){
						String[] strs = str.split("\\*");
						if(strs.length==3){
							ItemBean itemBean = new ItemBean();
							if(!Utils.isEmpty(strs[0])){
								itemBean.name = strs[0];
							}
							if(!Utils.isEmpty(strs[1])){
								itemBean.price = Integer.parseInt(strs[1]);
							}
							if(!Utils.isEmpty(strs[2])){
								itemBean.clock = Integer.parseInt(strs[2]);
							}
							bean.itemBeans.add(itemBean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				beans.add(bean);
			}
		}
	}
}
