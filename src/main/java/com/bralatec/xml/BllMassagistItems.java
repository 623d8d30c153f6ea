/*
 * Fetches a massagist's service items and turns each element of the reply's "data" array into an
 * ItemBean appended to beans. GetData posts the parameter string to the items URL and passes the
 * response to Read, discarding any exception. StartDocument runs the superclass step and then
 * reads the inherited jsonObject.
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
 * 技师项目的类集合
 *
 */
public class BllMassagistItems extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Never cleared here, so a second fetch on the same instance appends its entries after the
	 * first fetch's entries.
	 */
	public ArrayList<ItemBean> beans = new ArrayList<ItemBean>();

	@Override
	public int getSize() {
		return 0;
	}

	public void GetData(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistItemsUrl(), param);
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
					if(!Utils.isEmpty(bean.icon_path)&&!bean.icon_path.startsWith("http")){
						bean.icon_path = UriConfig.getHttpUrl() + bean.icon_path;
					}
				}
				// The comma list is split and each relative piece is prefixed with the base URL,
				// e.g. "a.jpg,b.jpg" yields two full paths; String.split drops trailing empty
				// pieces, so "a.jpg," yields only one.
				if(jo.has("photo_paths")){
					String photo_paths = jo.getString("photo_paths");
					String[] photo_arr = photo_paths.split(",");
					for(String photo_path:photo_arr){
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
