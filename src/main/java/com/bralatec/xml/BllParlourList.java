/*
 * Loads parlours sorted by distance by posting the request body to the distance-list URL. It
 * builds one ParlourBean per element of the reply's "data" array and appends them to beans.
 * Besides the basic and location fields, each bean gets ItemBeans made from the plain string names
 * in its "items" array. Keys missing from an element leave that bean field at its default.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.ParlourBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllParlourList extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the server's order, assumed here to be by distance. It is appended to on each parse
     * and never cleared.
     */
    public ArrayList<ParlourBean> beans = new ArrayList<ParlourBean>();

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourListByDistanceUrl(), info);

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
                // Each element is cast to JSONObject, so a non-object entry throws and ends
                // parsing, with earlier beans already in the list.
                JSONObject jo = (JSONObject) jsonArray.get(i);

                ParlourBean bean = new ParlourBean();

                if (jo.has("parlour_id")) {
                    bean.parlour_id = jo.getString("parlour_id");
                }
                if (jo.has("name")) {
                    bean.name = jo.getString("name");
                }
                if (jo.has("score")) {
                    bean.score = getTextDouble(jo, "score");
                }
                if (jo.has("logo_path")) {
                    bean.logo_path = jo.getString("logo_path");
                    // Prepends getHttpUrl() only to non-empty paths not starting with "http". For
                    // example, "p/1.png" becomes getHttpUrl()+"p/1.png".
                    if (!Utils.isEmpty(bean.logo_path) && !bean.logo_path.startsWith("http")) {
                        bean.logo_path = UriConfig.getHttpUrl() + bean.logo_path;
                    }
                }
                if (jo.has("telephone")) {
                    bean.telephone = jo.getString("telephone");
                }
                if (jo.has("latitude")) {
                    bean.latitude = getTextDouble(jo, "latitude");
                }
                if (jo.has("longitude")) {
                    bean.longitude = getTextDouble(jo, "longitude");
                }
                if (jo.has("summary")) {
                    bean.summary = jo.getString("summary");
                }
                if (jo.has("distance")) {
                    bean.distance = getTextDouble(jo, "distance");
                }
                if (jo.has("address")) {
                    bean.address = jo.getString("address");
                }
                if (jo.has("items")) {
                    JSONArray items = jo.getJSONArray("items");
                    // Here "items" holds strings, not objects. Each name becomes an ItemBean with
                    // only name set. For example, ["Foot","Back"] adds two items and leaves their
                    // other fields at default values.
                    for (int j = 0; j < items.length(); j++) {
                        String name = items.getString(j);

                        ItemBean itemBean = new ItemBean();
                        itemBean.name = name;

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
