/*
 * Overlays a 3D view on a camera preview from the keep_fit layout and gives the 3D view the list
 * in MainActivity.parlourBeans. The activity's sensor updates then turn the 3D view: the X, Y and
 * Z angles go to setDegree, setDegreeY and setDegreeZ, while the orientation callbacks do nothing.
 */
package com.bralatec.view;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

import com.bralatec.act.BaseActivity;
import com.bralatec.act.MainActivity;
import com.bralatec.act.R;

public class KeepFitAR extends RelativeLayout {
	BaseActivity act;
	public ARView3D mainView3d;
	public Cameraview cameraview;

	/**
	 * Needs a BaseActivity rather than a plain Context because the sensor listener is registered
	 * on it.
	 */
	public KeepFitAR(BaseActivity context) {
		super(context);
		act = context;
		InitView();
	}

	private void InitView() {
		inflate(getContext(), R.layout.keep_fit, this);
		cameraview = (Cameraview) this.findViewById(R.id.cameraview);
		mainView3d = (ARView3D) this.findViewById(R.id.ar_3d);
		mainView3d.setData(MainActivity.parlourBeans);
		InitAR();
	}

	private void InitAR() {
		act.onStartSensor(new BaseActivity.SensorListener() {

			@Override
			public void ZAngle(float z) {
				mainView3d.setDegreeZ(z);
			}

			@Override
			public void YAngle(float y) {
				mainView3d.setDegreeY(y);
			}

			@Override
			@SuppressLint("NewApi")
			public void XAngle(float x) {
				mainView3d.setDegree(x);
			}

			@Override
			public void portrait() {
			}

			@Override
			public void landscapeLeft() {
			}

			@Override
			public void landscapeRight() {
			}

			@Override
			public void horizontal() {
			}
		});
	}
}
