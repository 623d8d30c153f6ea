/*
 * Posts login arguments to the login URL and, when the response has a data object, builds a new
 * UserBean from it and installs it as the application-wide user in App. Nothing is stored on
 * failure or when data is missing, so the previous user stays in place.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.ar.bll.UserBean;
import com.bralatec.act.App;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

/**Login
 * 
 */
public class BllLogin extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	public BllLogin() {
		super();
	}

	public void GetData(Context context, String postArgument) {
		String url = UriConfig.getLoginUrl();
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

			// A fresh bean replaces the global one whole, so fields absent from this response
			// become defaults rather than keeping old values; payment_password_set is not read
			// here.
			UserBean bean = new UserBean();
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
			App.getInstance().userBean = bean;
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
}
