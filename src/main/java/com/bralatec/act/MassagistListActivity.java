/*
 * Lists therapists on two pages of a ViewFlipper with a two-tab bar: the first page is filled from
 * a request using the current location and the second from one sent with zero coordinates. Both
 * requests start during InitView, and only the located one also replaces massagistBean, which the
 * map action forwards. show keeps the flipper page and the tab highlight in step.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.PostUtil;
import com.ar.bll.MassagistBean;
import com.bralatec.view.MassagistListView;
import com.bralatec.xml.BllMassagistList;

import java.util.ArrayList;

public class MassagistListActivity extends BaseActivity {
	/**
	 * Starts empty and is replaced only by the located request, so without a location the map
	 * screen receives an empty list.
	 */
	public ArrayList<MassagistBean> massagistBean = new ArrayList<MassagistBean>();
	ImageView bottom_img_01, bottom_img_02;
	TextView bottom_text_01, bottom_text_02;
	private ViewFlipper mViewFlipper;
	MassagistListView massagist01, massagist02;
	int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massagist_list);
		InitView();
	}

	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("\u63a8\u62ff\u6280\u5e08");
		((ImageView) findViewById(R.id.title_action)).setImageResource(R.drawable.icon_place);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		massagist01 = new MassagistListView(this);
		massagist02 = new MassagistListView(this);
		mViewFlipper.addView(massagist01);
		mViewFlipper.addView(massagist02);
		bottom_text_01 = (TextView) findViewById(R.id.bottom_text_01);
		bottom_text_02 = (TextView) findViewById(R.id.bottom_text_02);
		bottom_img_01 = (ImageView) findViewById(R.id.bottom_img_01);
		bottom_img_02 = (ImageView) findViewById(R.id.bottom_img_02);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.title_action).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		// Selects the first page before any data arrives.
		show(0);
		// The located request is skipped when no location is known, leaving the first page
		// unfilled.
		if (App.getInstance().location != null) {
			PostUtil.getMassagistList(App.getInstance().location.getLongitude(),
					App.getInstance().location.getLatitude(), 0, 60, new PostUtil.PostListenr() {

						@Override
						public void success(Object obj) {
							massagistBean = ((BllMassagistList) obj).beans;
							massagist01.setData(((BllMassagistList) obj).beans);
						}

						@Override
						public void start() {

						}

						@Override
						public void fail() {

						}
					});
		}
		// Sent whether or not a location exists, with zero coordinates and the same other
		// arguments as the located request.
		PostUtil.getMassagistList(0.0, 0.0, 0, 60, new PostUtil.PostListenr() {

			@Override
			public void success(Object obj) {
				massagist02.setData(((BllMassagistList) obj).beans);
			}

			@Override
			public void start() {

			}

			@Override
			public void fail() {

			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_action:
				Intent intent = new Intent(mSelfAct, MassagistMapActivity.class);
				// Forwards whatever list the located request last delivered.
				intent.putExtra("DATA", massagistBean);
				mSelfAct.startActivity(intent);
				break;
			case R.id.layout01:
				show(0);
				break;
			case R.id.layout02:
				show(1);
				break;
			}
		}
	};

	public void getMassagistListByDistance() {

	}

	/**
	 * Resets both tabs to the unselected icon and grey color, then highlights only the chosen one;
	 * an index other than 0 or 1 leaves neither highlighted.
	 */
	public void show(int whichChild) {
		mViewFlipper.setDisplayedChild(whichChild);

		bottom_img_01.setImageResource(R.drawable.icon_top_01);
		bottom_img_02.setImageResource(R.drawable.icon_top_02);
		bottom_text_01.setTextColor(0xffa2a2a3);
		bottom_text_02.setTextColor(0xffa2a2a3);
		switch (whichChild) {
		case 0:
			bottom_img_01.setImageResource(R.drawable.icon_top_01_press);
			bottom_text_01.setTextColor(0xff00829f);
			break;
		case 1:
			bottom_img_02.setImageResource(R.drawable.icon_top_02_press);
			bottom_text_02.setTextColor(0xff00829f);
			break;
		}
	}
}
