/*
 * Computes the surface distance in metres between two longitude/latitude points on a reference
 * ellipsoid. It finds a great-circle angle and then applies Lambert's flattening correction, using
 * the ellipsoid's semi-major axis and flattening.
 */
package com.android.lbs.util;

public class GeoUtils {

	/** 参考椭球 */
	public enum GaussSphere {
		Beijing54(6378245, 1 / 298.3);

		final double a, f;

		GaussSphere(double a, double f) {
			this.a = a;
			this.f = f;
		}
	}

	/** 两点间椭球面距离（单位：米），Lambert公式 */
	public static double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs) {
		// Turns each geodetic latitude into a reduced latitude through tan b = (1 - f) tan lat
		// before the spherical step.
		double b1 = Math.atan((1 - gs.f) * Math.tan(Math.toRadians(lat1)));
		double b2 = Math.atan((1 - gs.f) * Math.tan(Math.toRadians(lat2)));
		double p = (b1 + b2) / 2, q = (b2 - b1) / 2;
		double h = Math.pow(Math.sin(q), 2) + Math.cos(b1) * Math.cos(b2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		double sigma = 2 * Math.asin(Math.sqrt(h));
		// Identical points give sigma 0, and y would then divide by sin(0), so the method returns
		// 0 first.
		if (sigma == 0) {
			return 0;
		}
		double x = (sigma - Math.sin(sigma)) * Math.pow(Math.sin(p) * Math.cos(q) / Math.cos(sigma / 2), 2);
		double y = (sigma + Math.sin(sigma)) * Math.pow(Math.cos(p) * Math.sin(q) / Math.sin(sigma / 2), 2);
		return gs.a * (sigma - gs.f / 2 * (x + y));
	}
}
