/*
 * Shows the AR shop finder by making a KeepFitAR view, built with this activity, the whole content
 * of the screen.
 */
package com.bralatec.act;

import android.os.Bundle;

import com.bralatec.view.KeepFitAR;

/**
 * AR找店: 相机预览上叠加附近店铺(MainActivity.parlourBeans), 预览随界面的Surface开关.
 */
public class ARActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KeepFitAR在构造时开启方向感应器, 须在onResume之前
		setContentView(new KeepFitAR(this));
	}
}
