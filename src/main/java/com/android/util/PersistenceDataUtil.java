/*
 * Keeps the app's small local state. City, last location and the guide flag live in a private
 * SharedPreferences file named "bralatec". The logged-in UserBean is stored as a Java-serialized
 * object at a path supplied by UriConfig. Preference writes use commit, which saves synchronously.
 */
package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ar.bll.UserBean;
import com.bralatec.act.App;
import com.bralatec.act.UriConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存的数据：城市、最后定位、登录用户、引导页
 */
public class PersistenceDataUtil
{
	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("bralatec", Context.MODE_PRIVATE);
	}

	/** 选择的城市，未选时为"" */
	public static String getCity(Context context)
	{
		return getPreferences(context).getString("city", "");
	}

	public static void setCity(Context context, String city)
	{
		getPreferences(context).edit().putString("city", city).commit();
	}

	/** 最后的定位{纬度, 经度}，没有时为null */
	public static double[] getLatLon(Context context)
	{
		// Stored as "lat,lon" text; for example, setLatLon(31.2, 121.5) saves "31.2,121.5", which
		// reads back as {31.2, 121.5}.
		String str = getPreferences(context).getString("latlon", null);
		if (str == null)
			return null;
		String[] s = str.split(",");
		return new double[] { Double.parseDouble(s[0]), Double.parseDouble(s[1]) };
	}

	public static void setLatLon(Context context, double lat, double lon)
	{
		// Concatenating a double always writes '.' as the decimal point whatever the locale, so
		// parseDouble can read the value back.
		getPreferences(context).edit().putString("latlon", lat + "," + lon).commit();
	}

	/** 保存登录用户 */
	public static void setUserCertificate(App app)
	{
		try {
			// userBean may be null; writeObject stores the null and readObject returns it, which
			// is the same result as having no file.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(UriConfig.getMyInformationPath()));
			out.writeObject(app.userBean);
			out.close();
		} catch (Exception e) {
			// A failure is only logged; the in-memory user is not affected.
			e.printStackTrace();
		}
	}

	/** 读取保存的登录用户，没有时为null */
	public static UserBean getUserCertificate()
	{
		try {
			// A missing file, a read error or a class mismatch all end in the catch and give null,
			// which App stores as the logged-out user.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(UriConfig.getMyInformationPath()));
			UserBean bean = (UserBean) in.readObject();
			in.close();
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	/** 记录引导页已显示 */
	public static void showGuide(Context context)
	{
		// Only ever stores true; no method here clears the flag.
		getPreferences(context).edit().putBoolean("guide", true).commit();
	}

	public static boolean isGuideShown(Context context)
	{
		return getPreferences(context).getBoolean("guide", false);
	}
}
