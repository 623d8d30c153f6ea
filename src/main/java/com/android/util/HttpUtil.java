/*
 * Posts URL-encoded form data over HttpURLConnection and returns the whole response as UTF-8 text.
 * read also supplies AsyncLoadImage with file and download bytes.
 */
package com.android.util;

import android.content.Context;

import com.ar.bll.UserBean;
import com.bralatec.act.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{
	/**
	 * POST表单参数（"&k=v"），已登录时附上user_id和access_token，返回应答内容
	 */
	public static String postData(Context context, String url, String params) throws Exception
	{
		// The credentials come from the application's logged-in user. They are appended as further
		// "&k=v" pairs without encoding, so params follow the same leading-ampersand form.
		UserBean user = App.getInstance().userBean;
		if (user != null) {
			params += "&user_id=" + user.user_id + "&access_token=" + user.access_token;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// Status 400 and above is read from the error stream, so the error body comes back as
			// text instead of getInputStream throwing an IOException.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new String(read(in), "UTF-8");
		} finally {
			// Runs after both a normal return and an exception.
			conn.disconnect();
		}
	}

	/** 读完并关闭输入流 */
	static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until end of stream; an empty stream gives an empty array.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
