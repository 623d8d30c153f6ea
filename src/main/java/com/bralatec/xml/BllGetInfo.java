/*
 * Posts to the user info URL and fills the public UserBean from the response's data object,
 * including balance and whether a payment password is set. Fields absent from the response keep
 * whatever value the bean already held.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.ar.bll.UserBean;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllGetInfo extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created once per instance and updated in place, so repeated GetData calls overwrite only the
	 * fields present in each response.
	 */
	public UserBean bean = new UserBean();

	public BllGetInfo() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getInfoUrl();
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
			jsonObject = jsonObject.getJSONObject("data");

			if (jsonObject.has("user_id")) {
				bean.user_id = jsonObject.getString("user_id");
			}
			if (jsonObject.has("access_token")) {
				bean.access_token = jsonObject.getString("access_token");
			}
			if (jsonObject.has("nickname")) {
				bean.nickname = jsonObject.getString("nickname");
			}
			if (jsonObject.has("gender")) {
				bean.gender = getTextInt(jsonObject, "gender");
			}
			if (jsonObject.has("address1")) {
				bean.address1 = jsonObject.getString("address1");
			}
			if (jsonObject.has("address2")) {
				bean.address2 = jsonObject.getString("address2");
			}
			if (jsonObject.has("balance")) {
				bean.balance = getTextInt(jsonObject, "balance");
			}
			if (jsonObject.has("payment_password_set")) {
				// True only when the value is exactly 1; 0 or any other number gives false.
				bean.payment_password_set = (1 == getTextInt(jsonObject, "payment_password_set")) ? true : false;
			}
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
