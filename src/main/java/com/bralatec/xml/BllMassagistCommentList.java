/*
 * Posts to the massagist comments URL and turns each element of the response's data array into a
 * MassagistCommentBean with id, integer star rating, content and a long created value. Exceptions
 * reaching GetData are swallowed, so beans may be empty or incomplete.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.ar.bll.MassagistCommentBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllMassagistCommentList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Appended to on each parse and never cleared, so results from repeated calls pile up.
	 */
	public ArrayList<MassagistCommentBean> beans = new ArrayList<MassagistCommentBean>();

	public BllMassagistCommentList() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getMassagistCommentsUrl();
		try {
			String json = HttpUtil.postData(context, url, postArgument);
			Read(json);
		} catch (Exception e) {
		}
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		if (jsonObject.has("data")) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element throws, ending the loop with earlier comments kept.
				JSONObject jo = (JSONObject) jsonArray.get(i);
				MassagistCommentBean bean = new MassagistCommentBean();
				if (jo.has("comment_id")) {
					bean.comment_id = jo.getString("comment_id");
				}
				if (jo.has("star")) {
					bean.star = getTextInt(jo, "star");
				}
				if (jo.has("content")) {
					bean.content = jo.getString("content");
				}
				if (jo.has("created")) {
					bean.created = getTextLong(jo, "created");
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
