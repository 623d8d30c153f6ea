/*
 * Loads the massagists returned by an item query and appends one MassagistBean to beans for each
 * element of the reply's "data" array. GetData posts the parameter string to the by-item URL and
 * hands the reply to Read, discarding any exception. StartDocument runs the superclass step before
 * reading the inherited jsonObject. Unlike the other massagist lists, each bean also records an
 * item_id from its element, and keys missing from an element leave that bean's field at its
 * default.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.MassagistBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过项目ID获取技师列表的类集合
 */
public class BllMassagistListByItem extends BllXmlPull implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Not reset between fetches, so repeated GetData calls on one instance accumulate entries.
     */
    public ArrayList<MassagistBean> beans = new ArrayList<MassagistBean>();

    @Override
    public int getSize() {
        return 0;
    }

    public void GetData(Context context, String param) {
        try {
            String xmlString = HttpUtil.postData(context, UriConfig.getMassagistListByItemUrl(), param);
            Read(xmlString);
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
                MassagistBean bean = new MassagistBean();
                if (jo.has("massagist_id")) {
                    bean.massagist_id = jo.getString("massagist_id");
                }
                if (jo.has("nickname")) {
                    bean.nickname = jo.getString("nickname");
                }
                if (jo.has("score")) {
                    bean.score = getTextDouble(jo, "score");
                }
                if (jo.has("grade")) {
                    bean.grade = jo.getString("grade");
                }
                if (jo.has("avatar_path")) {
                    bean.avatar_path = jo.getString("avatar_path");
                    // Paths not starting with "http" are treated as relative and prefixed with
                    // UriConfig.getHttpUrl(), e.g. "/p/3.jpg" becomes base + "/p/3.jpg".
                    if (!Utils.isEmpty(bean.avatar_path) && !bean.avatar_path.startsWith("http")) {
                        bean.avatar_path = UriConfig.getHttpUrl() + bean.avatar_path;
                    }
                }
                if (jo.has("starting_price")) {
                    bean.starting_price = getTextInt(jo, "starting_price");
                }
                if (jo.has("distance")) {
                    bean.distance = getTextDouble(jo, "distance");
                }
                if (jo.has("latitude")) {
                    bean.latitude = getTextDouble(jo, "latitude");
                }
                if (jo.has("longitude")) {
                    bean.longitude = getTextDouble(jo, "longitude");
                }
                // Read per element from the reply; an element without this key leaves its bean's
                // item_id at the default.
                if (jo.has("item_id")) {
                    bean.item_id = jo.getString("item_id");
                }
                beans.add(bean);
            }
        }
    }
}
