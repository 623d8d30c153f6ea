/*
 * Application singleton that holds global state: the logged-in user loaded from disk at startup,
 * the last location fix and AR tuning values. It owns one LocationClient with a permanent listener
 * that stores each fix and saves its coordinates. Screens add their own listeners and start or
 * stop the updates.
 */
package com.bralatec.act;

import android.app.Application;

import com.android.util.PersistenceDataUtil;
import com.ar.bll.UserBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class App extends Application
{
	private static App instance;

	/** 登录用户，未登录为null */
	public UserBean userBean;
	/** 最后一次定位 */
	public BDLocation location;
	/** 1 时传感器用GAME频率；也是AR视图忽略的角度变化 */
	public int phoneQualit = 1;
	/** AR视图角度平滑的步数 */
	public float speed = 4;
	/** AR雷达的最大范围（米） */
	public float distance = 5000;

	private LocationClient mLocationClient;

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			location = bdLocation;
			PersistenceDataUtil.setLatLon(App.this, bdLocation.getLatitude(), bdLocation.getLongitude());
		}
	};

	public static App getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// instance is set only here, so getInstance returns null until the application is created.
		instance = this;
		userBean = PersistenceDataUtil.getUserCertificate();
		mLocationClient = new LocationClient(this);
		// Registered once; startLocation adds more listeners beside this one, and removeListener
		// is not called for it here.
		mLocationClient.registerLocationListener(myListener);
	}

	/** 注册监听并开始定位 */
	public void startLocation(BDLocationListener listener)
	{
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
	}

	public void stopLocation()
	{
		mLocationClient.stop();
	}

	public void removeListener(BDLocationListener listener)
	{
		mLocationClient.unRegisterLocationListener(listener);
	}
}
