/*
 * Fetches one massagist's detail over HTTP and maps the JSON reply into a single MassagistBean.
 * GetData posts the caller's parameter string to the detail URL from UriConfig and hands the
 * response to the inherited Read. StartDocument runs the superclass step first and then reads the
 * "data" object of the inherited jsonObject. Scalar fields, the nested parlour object and the
 * items array are each copied only when their key exists, so keys that are absent leave the bean's
 * defaults in place.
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

/**
 * 技师详情的类
 *
 */
public class BllMassagistDetail extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until a reply with a "data" key is parsed, and each such parse replaces it with a
	 * fresh bean.
	 */
	public MassagistBean bean;

	@Override
	public int getSize() {
		return 0;
	}

	/**
	 * If posting or reading throws, the exception is discarded here, so the caller gets no signal
	 * of the failure.
	 */
	public void GetData(Context context, String param) {
		try {
			String xmlString = HttpUtil.postData(context, UriConfig.getMassagistDetailUrl(), param);
			Read(xmlString);
		} catch (Exception e) {
		}

	}
	
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("data")){
			// Reassigns the inherited field to the inner object, so after this method jsonObject
			// no longer points at the whole reply; getJSONObject throws if "data" is not an
			// object.
			jsonObject = jsonObject.getJSONObject("data");
			bean = new MassagistBean();
			if (jsonObject.has("massagist_id")) {
				bean.massagist_id = jsonObject.getString("massagist_id");
			}
			if (jsonObject.has("nickname")) {
				bean.nickname = jsonObject.getString("nickname");
			}
			if (jsonObject.has("score")) {
				bean.score = getTextDouble(jsonObject, "score");
			}
			if (jsonObject.has("grade")) {
				bean.grade = jsonObject.getString("grade");
			}
			if (jsonObject.has("avatar_path")) {
				bean.avatar_path = jsonObject.getString("avatar_path");
				// Relative paths get the base URL prepended, e.g. "/a/1.png" becomes
				// UriConfig.getHttpUrl() + "/a/1.png", while values starting with "http"
				// (including "https") stay as they are.
				if(!Utils.isEmpty(bean.avatar_path)&&!bean.avatar_path.startsWith("http")){
					bean.avatar_path = UriConfig.getHttpUrl() + bean.avatar_path;
				}
			}
			if (jsonObject.has("starting_price")) {
				bean.starting_price = getTextInt(jsonObject, "starting_price");
			}
			if (jsonObject.has("age")) {
				bean.age = getTextInt(jsonObject, "age");
			}
			if (jsonObject.has("gender")) {
				bean.gender = getTextInt(jsonObject, "gender");
			}
			if (jsonObject.has("introduction")) {
				bean.introduction = jsonObject.getString("introduction");
			}
			if (jsonObject.has("information")) {
				bean.information = jsonObject.getString("information");
			}
			if (jsonObject.has("latitude")) {
				bean.latitude = getTextDouble(jsonObject, "latitude");
			}
			if (jsonObject.has("longitude")) {
				bean.longitude = getTextDouble(jsonObject, "longitude");
			}
			if (jsonObject.has("comment_count")){
				bean.comment_count = getTextInt(jsonObject, "comment_count");
			}
			if (jsonObject.has("is_favorite")){
				bean.is_favorite = getBoolean(jsonObject, "is_favorite");
			}
			if(jsonObject.has("parlour")){
				bean.parlourBean = new ParlourBean();
				JSONObject joParlour = jsonObject.getJSONObject("parlour");
				if(joParlour.has("parlour_id")){
					bean.parlourBean.parlour_id = joParlour.getString("parlour_id");
				}
				if(joParlour.has("name")){
					bean.parlourBean.name = joParlour.getString("name");
				}
				if(joParlour.has("latitude")){
					bean.parlourBean.latitude = getTextDouble(joParlour, "latitude");
				}
				if(joParlour.has("longitude")){
					bean.parlourBean.longitude = getTextDouble(joParlour, "longitude");
				}
			}
			// Each array element becomes one ItemBean appended in reply order; getJSONObject
			// throws on an element that is not an object, and the exception leaves StartDocument,
			// so later items are not read.
			if(jsonObject.has("items")){
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					ItemBean itemBean = new ItemBean();
					if(jo.has("item_id")){
						itemBean.item_id = jo.getString("item_id");
					}
					if(jo.has("name")){
						itemBean.name = jo.getString("name");
					}
					if(jo.has("price")){
						itemBean.price = getTextInt(jo,"price");
					}
					if(jo.has("duration")){
						itemBean.duration = getTextInt(jo,"duration");
					}
					if(jo.has("summary")){
						itemBean.summary = jo.getString("summary");
					}
					bean.itemBeans.add(itemBean);
				}
			}
		}
	}
}
