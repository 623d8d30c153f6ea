/*
 * Lets the user pick a slot on today, tomorrow or the day after, and returns the choice to the
 * caller. Each day has its own BespeakTimeView in a ViewFlipper, switched by three tabs. With a
 * massagist id, one server request per day fills that day's view; without one, only today's view
 * gets data. Picking a slot in any view clears the other two and records the date and slot, and
 * the confirm button sends them back with RESULT_CODE.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.bralatec.view.BespeakTimeView;
import com.bralatec.xml.BllOrderedClocks;

import java.util.ArrayList;

/* 预约时间 */
public class BespeakTimeActivity extends BaseActivity {
	private ViewFlipper mViewFlipper;
	BespeakTimeView bespeak01;
	BespeakTimeView bespeak02;
	BespeakTimeView bespeak03;
	TextView text_result02;
	TextView text_result03;
	TextView bottom_text_01;
	TextView bottom_text_02;
	TextView bottom_text_03;
	String massagist_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_time);
		// duration must be read before InitView, which prints it; a missing DURATION extra reads
		// as 0.
		duration = getIntent().getExtras().getInt("DURATION");
		massagist_id=getIntent().getExtras().getString("DATA");
		InitView();
		// Without a massagist id no request is made, so only today's view gets a list, built from
		// the clock alone.
		if (Utils.isEmpty(massagist_id)){
			int hh = Integer.parseInt(Utils.timeToString(System.currentTimeMillis(),"HH:mm",false).split(":")[0]);
			ArrayList<Integer> beans=new ArrayList<Integer>();
			// Adds two numbers per whole hour past 9. At 12:xx, hh is 12, so i runs from 1 to 3
			// and the loop adds 1, 2, 3, 4, 5 and 6. Before 10 the loop does not run, and from 22
			// on the hour check adds nothing.
			for (int i = 1; i <= hh-9; i++){
				if(hh>=10&&hh<=21){
					int c=(i*2-1);
					beans.add(c);
					beans.add(c+1);
				}
			}
			bespeak01.setData(beans);
		} else {
			PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis(),"yyyy-MM-dd",false),
					new PostUtil.PostListenr() {
						@Override
						public void success(Object obj) {
							int hh = Integer.parseInt(Utils.timeToString(System.currentTimeMillis(),"HH:mm",false).split(":")[0]);
							BllOrderedClocks orderedClocks = (BllOrderedClocks) obj;
							ArrayList<Integer> beans = orderedClocks.beans;
							// Today's server list gets the same past-hour numbers appended, so
							// they are treated like the server's own entries.
							for (int i = 1; i <= hh-9; i++){
								if(hh>=10&&hh<=21){
									int c=(i*2-1);
									beans.add(c);
									beans.add(c+1);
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

			// 86400000 ms is one day, so this request and the next fetch tomorrow and the day
			// after, and their lists are used as returned. The start and fail handlers are empty,
			// so a failed request sets no data on that day's view.
			PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis()+86400000,"yyyy-MM-dd",false),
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

			PostUtil.getMassagistOrderedClocks(massagist_id, Utils.timeToString(System.currentTimeMillis()+86400000*2,"yyyy-MM-dd",false),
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
	}

	private void InitView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("预约时间");
		text_result02 = (TextView) findViewById(R.id.text_result02);
		text_result02.setText("服务时长 "+duration+" 分钟");
		text_result03 = (TextView) findViewById(R.id.text_result03);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		bespeak01 = new BespeakTimeView(this);
		bespeak02 = new BespeakTimeView(this);
		bespeak03 = new BespeakTimeView(this);

		// The three day listeners differ only in which views they clear, the day word in the
		// label, and the date. Clearing the other two views keeps a single selection across all
		// days.
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				bespeak02.clear();
				bespeak03.clear();
				// The clicked slot's tag is its Integer index, and clock is index + 1. A tag of 3
				// gives clock 4, and clock stays 0 until a slot is picked.
				int index=(Integer) v.getTag();
				clock=index+1;
				text_result03.setText("预约:今天"+ Utils.timeToString(index*1800+7200,"HH:mm",false));
				// The date is taken at click time, in the same yyyy-MM-dd format the requests use.
				date=Utils.timeToString(System.currentTimeMillis(),"yyyy-MM-dd",false);
			}
		};
		bespeak01.setClickListener(listener);
		listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				bespeak01.clear();
				bespeak03.clear();
				int index=(Integer) v.getTag();
				clock=index+1;
				text_result03.setText("预约:明天"+ Utils.timeToString(index*1800+7200,"HH:mm",false));
				date=Utils.timeToString(System.currentTimeMillis()+86400000,"yyyy-MM-dd",false);
			}
		};
		bespeak02.setClickListener(listener);
		listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				bespeak02.clear();
				bespeak01.clear();
				int index=(Integer) v.getTag();
				clock=index+1;
				text_result03.setText("预约:后天"+ Utils.timeToString(index*1800+7200,"HH:mm",false));
				date=Utils.timeToString(System.currentTimeMillis()+86400000*2,"yyyy-MM-dd",false);
			}
		};
		bespeak03.setClickListener(listener);

		mViewFlipper.addView(bespeak01);
		mViewFlipper.addView(bespeak02);
		mViewFlipper.addView(bespeak03);

		bottom_text_01 = (TextView) findViewById(R.id.text_time01);
		bottom_text_02 = (TextView) findViewById(R.id.text_time02);
		bottom_text_03 = (TextView) findViewById(R.id.text_time03);

		bottom_text_01.setText(Utils.timeToString(System.currentTimeMillis(), "MM-dd", false));
		bottom_text_02.setText(Utils.timeToString(System.currentTimeMillis()+86400000, "MM-dd", false));
		bottom_text_03.setText(Utils.timeToString(System.currentTimeMillis()+86400000*2, "MM-dd", false));

		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		findViewById(R.id.layout03).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		show(0);
	}

	int duration;
	String date;
	int clock;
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
				case R.id.bt:
					// clock 0 means nothing has been picked, so the user is asked to choose a time
					// instead.
					if (clock > 0){
						Intent intent = new Intent();
						intent.putExtra("DATE",date);
						// CLOCK is sent as a String, and MASSAGEIST_ID is added only when an id
						// was given.
						intent.putExtra("CLOCK",clock+"");
						if(!Utils.isEmpty(massagist_id))
							intent.putExtra("MASSAGEIST_ID",massagist_id);
						// Callers must check for result code 1000, not RESULT_OK; leaving through
						// the title back button sets no result.
						setResult(RESULT_CODE, intent);
						finish();
					} else {
						CMessage.Show(mSelfAct, "请选择时间");
					}
					break;
			}
		}
	};

	public final static int RESULT_CODE = 1000;

	/**
	 * Shows day 0, 1 or 2 and disables that day's tab, so only the other two stay clickable; any
	 * other value leaves all three tabs enabled.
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
