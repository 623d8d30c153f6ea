/*
 * General helpers for emptiness and integer checks on strings, int parsing with a fallback,
 * dip-to-pixel and screen-size lookups from display metrics, and timestamp formatting that accepts
 * seconds or milliseconds.
 */
package com.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils
{
	/** null、""或"null"均视为空 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
	}

	/** 是否整数 */
	public static boolean IsNumeric(String str)
	{
		// Accepts only digits with an optional leading minus, so "+5", " 5" and "" fail. Any digit
		// count passes, even one too long for int.
		return str != null && str.matches("-?[0-9]+");
	}

	/** 转int，失败时返回def */
	public static int ToInt(String str, int def)
	{
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}

	public static int dipTopx(Context context, float dip)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dip at density
		// 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidthPixels(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 格式化时间。time小于10^11时按秒（服务器时间、时段偏移），否则按毫秒；
	 * isUTC为false时按本地时区
	 */
	public static String timeToString(long time, String pattern, boolean isUTC)
	{
		if (time < 100000000000L) {
			// For example, 1500000000 is below 10^11, so it is read as seconds and becomes
			// 1500000000000 ms.
			time *= 1000;
		}
		// The format uses the default locale and time zone unless isUTC replaces the zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if (isUTC) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(new Date(time));
	}
}
