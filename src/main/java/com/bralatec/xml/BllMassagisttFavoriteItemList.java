/*
 * Fetches the favourite items and converts each element of the reply's "data" array into an
 * ItemBean in beans, with icon and photo paths made absolute. GetData posts the parameter string
 * to the favourite-item URL and passes the reply to Read, discarding any exception. StartDocument
 * reads the inherited jsonObject after the superclass step.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技师收藏的项目的类
 *
 */
public class BllMassagisttFavoriteItemList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<ItemBean> beans = new ArrayList<ItemBean>();

	@Override
	public int getSize() {
		return 0;
	}

	public void GetData(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistFavoriteItemListUrl(), param);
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
				ItemBean bean = new ItemBean();
				if(jo.has("item_id")){
					bean.item_id = jo.getString("item_id");
				}
				if(jo.has("name")){
					bean.name = jo.getString("name");
				}
				if(jo.has("price")){
					bean.price = getTextInt(jo,"price");
				}
				if(jo.has("summary")){
					bean.summary = jo.getString("summary");
				}
				if(jo.has("duration")){
					bean.duration = getTextInt(jo,"duration");
				}
				if(jo.has("slogan")){
					bean.slogan = jo.getString("slogan");
				}
				if (jo.has("icon_path")) {
					bean.icon_path = jo.getString("icon_path");
					// An icon path not starting with "http" gets UriConfig.getHttpUrl() prepended;
					// values that Utils.isEmpty accepts are left as they are.
					if(!Utils.isEmpty(bean.icon_path)&&!bean.icon_path.startsWith("http")){
						bean.icon_path = UriConfig.getHttpUrl() + bean.icon_path;
					}
				}
				if(jo.has("photo_paths")){
					String photo_paths = jo.getString("photo_paths");
					String[] photo_arr = photo_paths.split(",");
					for(String photo_path:photo_arr){
						// Each comma-separated piece is handled on its own, so a list may mix
						// absolute and relative paths; "a.jpg,b.jpg" gives two base-prefixed
						// entries in the same order.
						if(!Utils.isEmpty(photo_path)&&!photo_path.startsWith("http")){
							photo_path = UriConfig.getHttpUrl() + photo_path;
						}
						bean.photo_paths.add(photo_path);
					}
				}
				if(jo.has("is_favorite")){
					bean.is_favorite = getBoolean(jo,"is_favorite");
				}
				beans.add(bean);
			}
		}
	}

}
