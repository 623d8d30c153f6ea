/*
 * Serves as the shared base for the app's screens: it hides the title bar, keeps a self reference
 * and a spinner progress dialog, and reports resume and pause to Umeng analytics. It can also turn
 * orientation readings into pose callbacks. A subclass opts in by calling onStartSensor with a
 * listener; after that, each onResume registers the orientation listener and each onPause removes
 * it.
 */
package com.bralatec.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	
	private SensorManager mSensorManager;
	private SensorListener mSensorListener;
	protected BaseActivity mSelfAct;
	/**
	 * sensor is the sampling rate and maxTimes is the number of matching readings in a row needed
	 * for a callback; onResume sets both each time, and time counts the current run.
	 */
	private int sensor=SensorManager.SENSOR_DELAY_UI;
	private int time=0,maxTimes=30;
	public ProgressDialog waittingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, which is why it comes here,
		// ahead of the subclass's own onCreate body.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSelfAct = this;
		waittingDialog = new ProgressDialog(this);
		waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingDialog.setIndeterminate(false);
		waittingDialog.setCancelable(true);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterListener();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When phoneQualit is 1, readings come at the faster GAME rate and 30 are needed;
		// otherwise the slower UI rate needs 20.
		if(App.getInstance().phoneQualit==1){
			sensor=SensorManager.SENSOR_DELAY_GAME;
			maxTimes=30;
		}else{
			sensor=SensorManager.SENSOR_DELAY_UI;
			maxTimes=20;
		}
		// Only onStartSensor sets mSensorManager, so screens that never opt in register nothing; a
		// listener given after onResume takes effect at the next resume.
		if(mSensorManager != null){
			mSensorManager.registerListener(listener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),sensor);
		}
		//友盟统计
		MobclickAgent.onResume(this);
		
	}
	
	public interface SensorListener{
		/**竖屏*/
		public void portrait();
		/**水平*/
		public void horizontal();
		/**向左横屏*/
		public void landscapeLeft();
		/**向右横屏*/
		public void landscapeRight();
		/**x轴角度**/
		public void XAngle(float x);
		/**Y轴角度**/
		public void YAngle(float y);
		/**Z轴角度**/
		public void ZAngle(float z);
	}
	
	/**开启感应器监听*/
	public void onStartSensor(SensorListener mlistener){
		// A null listener is ignored and leaves any earlier one in place.
		if(mlistener!=null){
			this.mSensorListener=mlistener;
			mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		}
	}
	
	private final SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			int type = sensorEvent.sensor.getType();
			switch (type) {
				case Sensor.TYPE_ORIENTATION:
					// Every orientation reading is forwarded as three angles before any pose
					// check; DATA_X, DATA_Y and DATA_Z index azimuth, pitch and roll.
					mSensorListener.XAngle(sensorEvent.values[SensorManager.DATA_X]);
					mSensorListener.YAngle(sensorEvent.values[SensorManager.DATA_Y]);
					mSensorListener.ZAngle(sensorEvent.values[SensorManager.DATA_Z]);
					break;
			}
			//由于手机竖屏固定，所以屏幕转动并考虑向左还是向右只需要考虑Y，Z轴
			float y = sensorEvent.values[SensorManager.DATA_Y];
			float z = sensorEvent.values[SensorManager.DATA_Z];
			// One counter is shared by all four poses and is reset only after a callback fires or
			// when a reading matches no pose. With maxTimes 20, portrait() fires on the 20th
			// upright reading in a row, and again on the 40th if the phone stays upright.
			if ((y < -60 && y > -120) && (Math.abs(z) < 15)) {
				//屏幕位于正立
				time++;
				if( time >= maxTimes){
					time = 0;
					mSensorListener.portrait();
				}
			} else if (Math.abs(y) < 15 && Math.abs(z) < 15) {
				//屏幕位于水平横向
				time++;
				if( time >= maxTimes){ 
					time = 0;
					mSensorListener.horizontal();
				}
			} else if (Math.abs(z) > 60) {
				//横屏，考虑到正反，由于正立时已经判定，所以无需考虑
			    if (z > 60) {
			    	time++;
					if( time >= maxTimes){
						time = 0;
						mSensorListener.landscapeLeft();
					}
			    }else if(z < -60){
			    	time++;
					if( time >= maxTimes){ 
						time = 0;
						mSensorListener.landscapeRight();
			    	}
			    }
			} else {
			    time = 0;
			}
			
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	protected void unregisterListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(listener);
        }
	}
}
