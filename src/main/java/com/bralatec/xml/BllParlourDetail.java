/*
 * Fetches one parlour's details by posting the request body to the parlour-detail URL, then builds
 * a single ParlourBean from the reply's "data" object. The bean gets the parlour's own fields, a
 * photo list, its massagists and its service items. Each field is copied only when its key is
 * present, so absent keys leave the bean's defaults in place. Relative image paths are made
 * absolute by prepending UriConfig.getHttpUrl(). The parsed result is read from the public bean
 * field after GetData returns. It stays null if the call fails or the reply has no "data".
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.ar.bll.ParlourBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllParlourDetail extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Built anew on each parse. It stays null when "data" is missing or an exception ends GetData
     * before StartDocument reaches it.
     */
    public ParlourBean bean;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourDetailUrl(), info);

            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        if (jsonObject.has("data")) {
            // The inherited jsonObject is replaced by the inner "data" object, so every later
            // lookup in this method reads parlour fields, not the outer reply.
            jsonObject = jsonObject.getJSONObject("data");

            bean = new ParlourBean();

            if (jsonObject.has("parlour_id")) {
                bean.parlour_id = jsonObject.getString("parlour_id");
            }
            if (jsonObject.has("name")) {
                bean.name = jsonObject.getString("name");
            }
            if (jsonObject.has("score")) {
                bean.score = getTextDouble(jsonObject, "score");
            }
            if (jsonObject.has("telephone")) {
                bean.telephone = jsonObject.getString("telephone");
            }
            if (jsonObject.has("logo_path")) {
                bean.logo_path = jsonObject.getString("logo_path");
                // A path such as "/upload/a.jpg" becomes getHttpUrl() + "/upload/a.jpg". Paths
                // beginning with "http" (which includes "https") and empty paths are kept as
                // received.
                if (!Utils.isEmpty(bean.logo_path) && !bean.logo_path.startsWith("http")) {
                    bean.logo_path = UriConfig.getHttpUrl() + bean.logo_path;
                }
            }
            if (jsonObject.has("address")) {
                bean.address = jsonObject.getString("address");
            }
            if (jsonObject.has("summary")) {
                bean.summary = jsonObject.getString("summary");
            }
            if (jsonObject.has("latitude")) {
                bean.latitude = getTextDouble(jsonObject, "latitude");
            }
            if (jsonObject.has("longitude")) {
                bean.longitude = getTextDouble(jsonObject, "longitude");
            }
            if (jsonObject.has("is_favorite")) {
                bean.is_favorite = getBoolean(jsonObject, "is_favorite");
            }
            if (jsonObject.has("photos_paths")) {
                String photo_paths = jsonObject.getString("photos_paths");
                String[] photo_path = photo_paths.split(",");
                for (String path : photo_path) {
                    if (!Utils.isEmpty(path) && !path.startsWith("http")) {
                        bean.photo_paths.add(UriConfig.getHttpUrl() + path);
                    } else {
                        bean.photo_paths.add(path);
                    }
                }
            }
            if (jsonObject.has("massagists")) {
                JSONArray jsonArray = jsonObject.getJSONArray("massagists");
                // Each array element must be an object, because getJSONObject throws otherwise and
                // ends the whole parse. Massagists are appended in array order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    MassagistBean massagistBean = new MassagistBean();

                    if (jo.has("massagist_id")) {
                        massagistBean.massagist_id = jo.getString("massagist_id");
                    }
                    if (jo.has("nickname")) {
                        massagistBean.nickname = jo.getString("nickname");
                    }
                    if (jo.has("avatar_path")) {
                        massagistBean.avatar_path = jo.getString("avatar_path");
                        if (!Utils.isEmpty(massagistBean.avatar_path) && !massagistBean.avatar_path.startsWith("http")) {
                            massagistBean.avatar_path = UriConfig.getHttpUrl() + massagistBean.avatar_path;
                        }
                    }
                    if (jo.has("grade")) {
                        massagistBean.grade = jo.getString("grade");
                    }
                    if (jo.has("score")) {
                        massagistBean.score = getTextDouble(jo, "score");
                    }
                    // starting_price is read only when its text is non-empty, so an empty value
                    // leaves the bean's default instead of being parsed.
                    if (jo.has("starting_price") && !Utils.isEmpty(jo.getString("starting_price"))) {
                        massagistBean.starting_price = getTextInt(jo, "starting_price");
                    }

                    if (jo.has("distance")) {
                        massagistBean.distance = getTextDouble(jo, "distance");
                    }
                    if (jo.has("latitude")) {
                        massagistBean.latitude = getTextDouble(jo, "latitude");
                    }
                    if (jo.has("longitude")) {
                        massagistBean.longitude = getTextDouble(jo, "longitude");
                    }

                    bean.massagistBeans.add(massagistBean);
                }
            }

            if (jsonObject.has("items")) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    ItemBean itemBean = new ItemBean();

                    if (jo.has("item_id")) {
                        itemBean.item_id = jo.getString("item_id");
                    }
                    if (jo.has("name")) {
                        itemBean.name = jo.getString("name");
                    }
                    if (jo.has("price")) {
                        // Unlike the other numeric fields, price and duration are read with getInt
                        // directly rather than through the getText helpers.
                        itemBean.price = jo.getInt("price");
                    }
                    if (jo.has("duration")) {
                        itemBean.duration = jo.getInt("duration");
                    }
                    if (jo.has("summary")) {
                        itemBean.summary = jo.getString("summary");
                    }
                    if (jo.has("photo_path")) {
                        // The item photo path is stored as received, with no host prefix.
                        itemBean.photo_path = jo.getString("photo_path");
                    }

                    bean.itemBeans.add(itemBean);
                }
            }
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
