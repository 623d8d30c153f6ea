/*
 * Holds a longitude/latitude pair and computes the initial great-circle bearing from one point to
 * another, in degrees.
 */
package com.android.lbs.util;

/** 经纬度点 */
public class JWD {

	double longitude, latitude;

	public JWD(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** 从A看B的方位角（度，0~360，正北0，正东90） */
	public static double angle(JWD A, JWD B) {
		double la1 = Math.toRadians(A.latitude), la2 = Math.toRadians(B.latitude);
		double dl = Math.toRadians(B.longitude - A.longitude);
		double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(la2),
				Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl)));
		// atan2 gives -180..180, and adding 360 before the remainder maps that to 0..360; for
		// example, -90 becomes 270.
		return (deg + 360) % 360;
	}
}
