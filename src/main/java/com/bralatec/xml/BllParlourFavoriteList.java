/*
 * Fetches the user's favorite parlours by posting the request body to the parlour get-favorite
 * URL. It then turns each element of the reply's "data" array into a ParlourBean in the public
 * beans list. Each bean carries id, name, score, logo, coordinates and distance, and a field is
 * set only when its key exists.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ParlourBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllParlourFavoriteList extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled in reply order and never cleared, so parsing twice into the same object appends both
     * results.
     */
    public ArrayList<ParlourBean> beans = new ArrayList<ParlourBean>();

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourGetFavoriteUrl(), info);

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
                // The cast requires every array element to be a JSON object. Any other value
                // throws and stops the loop, keeping the beans added so far.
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
                    // A relative logo path such as "img/l.png" becomes getHttpUrl() + "img/l.png".
                    // Empty paths and those starting with "http" are left unchanged.
                    if (!Utils.isEmpty(bean.logo_path) && !bean.logo_path.startsWith("http")) {
                        bean.logo_path = UriConfig.getHttpUrl() + bean.logo_path;
                    }
                }
                if (jo.has("latitude")) {
                    bean.latitude = getTextDouble(jo, "latitude");
                }
                if (jo.has("longitude")) {
                    bean.longitude = getTextDouble(jo, "longitude");
                }
                if (jo.has("distance")) {
                    bean.distance = getTextDouble(jo, "distance");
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
