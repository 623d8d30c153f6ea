/*
 * Shows a massagist's slots for today, tomorrow and the day after as read-only views. It reuses
 * the booking layout but hides the order area and attaches no slot listeners, so the tabs only
 * switch which day the ViewFlipper shows, and nothing is returned. Three requests, one per day,
 * fill the three views as their answers arrive.
 */
package com.bralatec.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.PostUtil;
import com.android.util.Utils;
import com.bralatec.view.BespeakTimeSeeView;
import com.bralatec.xml.BllOrderedClocks;

import java.util.ArrayList;

/* 预约时间查看 */
public class BespeakTimeSeeActivity extends BaseActivity {
	private ViewFlipper mViewFlipper;
	BespeakTimeSeeView bespeak01;
	BespeakTimeSeeView bespeak02;
	BespeakTimeSeeView bespeak03;
	int w;
	TextView bottom_text_01;
	TextView bottom_text_02;
	TextView bottom_text_03;
	String massagist_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_time);
		// The id from the DATA extra is used for all three requests without an emptiness check.
		massagist_id=getIntent().getExtras().getString("DATA");
		InitView();

		PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis(), "yyyy-MM-dd", false),
				new PostUtil.PostListenr() {

					@Override
					public void success(Object obj) {
						// Uses the same past-hour numbering as the booking screen. At 15:xx, hh is
						// 15, so i runs from 1 to 6 and the numbers 1 through 12 are appended to
						// today's server list; before 10 or after 21, nothing is added.
						int hh = Integer.parseInt(Utils.timeToString(System.currentTimeMillis(), "HH:mm", false).split(":")[0]);
						BllOrderedClocks orderedClocks = (BllOrderedClocks) obj;
						ArrayList<Integer> beans = orderedClocks.beans;
						for (int i = 1; i <= hh - 9; i++) {
							if (hh >= 10 && hh <= 21) {
								int c = (i * 2 - 1);
								beans.add(c);
								beans.add(c + 1);
							}
						}
						bespeak01.setData(beans);
					}

					@Override
					public void start() {
					}

					@Override
					public void fail() {
					}
				});

		// One day is 86400000 ms. The lists for tomorrow and the next day are shown as returned,
		// and a failed request sets no data on its view.
		PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis() + 86400000, "yyyy-MM-dd", false),
				new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						BllOrderedClocks orderedClocks = (BllOrderedClocks) obj;
						ArrayList<Integer> beans = orderedClocks.beans;
						bespeak02.setData(beans);
					}

					@Override
					public void start() {
					}

					@Override
					public void fail() {
					}
				});

		PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis() + 86400000 * 2, "yyyy-MM-dd", false),
				new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						BllOrderedClocks orderedClocks = (BllOrderedClocks) obj;
						ArrayList<Integer> beans = orderedClocks.beans;
						bespeak03.setData(beans);
					}

					@Override
					public void start() {
					}

					@Override
					public void fail() {
					}
				});
	}

	/**
	 * Builds the three day views, the month-day tab labels and the click handlers for the title
	 * and tabs; show(0) opens on today.
	 */
	private void InitView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("预约时间");
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		bespeak01 = new BespeakTimeSeeView(this);
		bespeak02 = new BespeakTimeSeeView(this);
		bespeak03 = new BespeakTimeSeeView(this);
		mViewFlipper.addView(bespeak01);
		mViewFlipper.addView(bespeak02);
		mViewFlipper.addView(bespeak03);

		bottom_text_01 = (TextView) findViewById(R.id.text_time01);
		bottom_text_02 = (TextView) findViewById(R.id.text_time02);
		bottom_text_03 = (TextView) findViewById(R.id.text_time03);

		bottom_text_01.setText(Utils.timeToString(System.currentTimeMillis(), "MM-dd", false));
		bottom_text_02.setText(Utils.timeToString(System.currentTimeMillis() + 86400000, "MM-dd", false));
		bottom_text_03.setText(Utils.timeToString(System.currentTimeMillis() + 86400000 * 2, "MM-dd", false));

		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		findViewById(R.id.layout03).setOnClickListener(onClickListener);
		// Hiding order_layout removes that part of the shared activity_bespeak_time layout, and no
		// confirm button is wired on this screen.
		findViewById(R.id.order_layout).setVisibility(View.GONE);
		show(0);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_back:
					finish();
					break;
				case R.id.layout01:
					show(0);
					break;
				case R.id.layout02:
					show(1);
					break;
				case R.id.layout03:
					show(2);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Uses the same tab logic as the booking screen: the tab for the shown day is disabled and the
	 * other two are enabled.
	 */
	public void show(int whichChild) {
		mViewFlipper.setDisplayedChild(whichChild);

		findViewById(R.id.layout01).setEnabled(true);
		findViewById(R.id.layout02).setEnabled(true);
		findViewById(R.id.layout03).setEnabled(true);
		switch (whichChild) {
			case 0:
				findViewById(R.id.layout01).setEnabled(false);
				break;
			case 1:
				findViewById(R.id.layout02).setEnabled(false);
				break;
			case 2:
				findViewById(R.id.layout03).setEnabled(false);
				break;
			default:
				break;
		}
	}
}
