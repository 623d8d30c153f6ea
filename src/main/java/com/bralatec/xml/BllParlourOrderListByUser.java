/*
 * Loads the current user's parlour orders by posting the request body to the order-list URL. Each
 * element of the reply's "data" array becomes an OrderBean. Fields are copied when present, then
 * the display strings nameStr and timeStr are derived. The "items" text is parsed into ItemBeans.
 * Every bean is appended to beans, even when its payment or items parsing fails.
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

public class BllParlourOrderListByUser extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One OrderBean per "data" element, in reply order. It is never cleared between calls.
     */
    public ArrayList<OrderBean> beans = new ArrayList<OrderBean>();

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourOrderListByUserUrl(), info);

            Read(info);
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
                    // The inner try keeps a "payment" value that is not an object from aborting
                    // the whole order. In that case isPaid keeps its default.
                    try {
                        JSONObject joPayment = jo.getJSONObject("payment");
                        if (joPayment.has("paid")) {
                            String paid = joPayment.getString("paid");
                            // isPaid is true for any non-empty "paid" text and false for an empty
                            // one.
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
                // The display strings are derived after all fields are read. timeStr formats the
                // begin value with the pattern "yyyy-MM-dd HH:mm", using whatever begin held,
                // including its default when the key was absent.
                bean.nameStr = bean.name;
                bean.timeStr = Utils.timeToString(bean.begin, "yyyy-MM-dd HH:mm", false);

                try {
                    // If "items" was never set and bean.items is null, split throws. The catch
                    // below then leaves itemBeans empty and the order is still added.
                    String[] itemsStr = bean.items.split(",");

                    for (String s : itemsStr) {
                        // Entries are "name*price*clock" joined by commas. For example,
                        // "Foot*80*60,Back*120*90" gives two ItemBeans: Foot with price 80 and
                        // clock 60, and Back with price 120 and clock 90. The star is escaped
                        // because split takes a regex.
                        String[] strs = s.split("\\*");
                        // Segments without exactly three parts are skipped. For example,
                        // "Foot*80*" splits to two parts because trailing empties are dropped, so
                        // it is ignored. "Foot**60" keeps three parts and leaves price at its
                        // default.
                        if (strs.length == 3) {
                            ItemBean itemBean = new ItemBean();
                            if (!Utils.isEmpty(strs[0])) {
                                itemBean.name = strs[0];
                            }
                            if (!Utils.isEmpty(strs[1])) {
                                itemBean.price = Integer.parseInt(strs[1]);
                            }
                            if (!Utils.isEmpty(strs[2])) {
                                itemBean.clock = Integer.parseInt(strs[2]);
                            }
                            bean.itemBeans.add(itemBean);
                        }
                    }
                } catch (Exception e) {
                    // A parseInt failure stops item parsing for this order only. Items added
                    // before the bad segment remain.
                    e.printStackTrace();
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
