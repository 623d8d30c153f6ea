/*
 * Loads a list of massagists from one of two endpoints, chosen by which fetch method is called,
 * into beans. Both fetch methods post the same parameter string to different UriConfig URLs and
 * pass the reply to Read, discarding any exception. StartDocument maps each element of the "data"
 * array to a MassagistBean, copying only the keys that are present.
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
 * 技师列表的类集合
 *
 */
public class BllMassagistList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fetch methods append to this same list, so calling each of them once on one instance
	 * mixes the entries of both replies.
	 */
	public ArrayList<MassagistBean> beans = new ArrayList<MassagistBean>();

	@Override
	public int getSize() {
		return 0;
	}

	public void GetDataByDistance(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistListByDistanceUrl(), param);
			Read(xmlString);
		} catch (Exception e) {
		}

	}
	public void GetDataByScore(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistListByScoreUrl(), param);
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
				// The cast throws ClassCastException if an element is not an object; that ends the
				// loop and keeps only the beans added before it.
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
					// Relative avatar paths get the base URL prepended; anything starting with
					// "http" is kept unchanged.
					if(!Utils.isEmpty(bean.avatar_path)&&!bean.avatar_path.startsWith("http")){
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
				if (jo.has("gender")) {
					bean.gender = getTextInt(jo, "gender");
				}
				if (jo.has("introduction")) {
					bean.introduction = jo.getString("introduction");
				}
				if (jo.has("address")) {
					bean.address = jo.getString("address");
				}
				beans.add(bean);
			}
		}
	}
}
