/*
 * Shows the user's bookings on two flipper pages: orders not yet finished on the first, finished
 * ones on the second. onCreate builds both pages and then starts three independent requests, one
 * each for quick, massagist and parlour orders. Each reply that succeeds appends its orders to the
 * shared beans list and calls InitData, which re-sorts everything received so far and splits it
 * across the two pages. The pages therefore fill in step, in whatever order the replies arrive.
 * show keeps the displayed page and the tab buttons matched.
 */
package com.bralatec.user.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.OrderBean;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;
import com.bralatec.view.MyBespeakView;
import com.bralatec.xml.BllFastOrderListByUser;
import com.bralatec.xml.BllMassagistOrderListByUser;
import com.bralatec.xml.BllParlourOrderListByUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyBespeakActivity extends BaseActivity {
	MyBespeakView myBespeakView01;
	MyBespeakView myBespeakView02;
	private ViewFlipper mViewFlipper;
	/**
	 * Gathers orders from all three sources and is never cleared, so each InitData call works on
	 * everything received so far.
	 */
	public  ArrayList<OrderBean> beans = new ArrayList<OrderBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bespeak);
		InitView();
		// A failed request does nothing, so its orders are simply missing from both pages while
		// the other sources still show.
		PostUtil.getFastOrderListByUser(0, 60, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllFastOrderListByUser bll = (BllFastOrderListByUser)obj;
				beans.addAll(bll.beans);
				InitData();
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
		PostUtil.getMassagistOrderListByUser(0, 60, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllMassagistOrderListByUser bll = (BllMassagistOrderListByUser)obj;
				beans.addAll(bll.beans);
				InitData();
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
		PostUtil.getParlourOrderListByUser(new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllParlourOrderListByUser bll = (BllParlourOrderListByUser)obj;
				beans.addAll(bll.beans);
				InitData();
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
	}
	
	public void InitData(){
		// Replies can arrive after the user has left the screen, so the views are not touched once
		// the activity is finishing.
		if(mSelfAct.isFinishing())return;
		// newest orders first
		Comparator<OrderBean> comparator = new Comparator<OrderBean>() {
			@Override
			public int compare(OrderBean s1, OrderBean s2) {
				// newest (larger created) sorts first; equal created values compare equal
				return Long.compare(s2.created, s1.created);
			}
		};
		// The whole merged list is sorted again on every reply so the order stays right whichever
		// source answered last; for example, created values 300 and 100 from one source and 200
		// from another end up as 300, 200, 100.
		Collections.sort(beans, comparator);

		ArrayList<OrderBean> beans01 = new ArrayList<OrderBean>();
		ArrayList<OrderBean> beans02 = new ArrayList<OrderBean>();
		for(OrderBean bean :beans){
			// Only a non-empty state equal to "finished", in any letter case, goes to the second
			// page; an empty state or any other value lands on the pending page.
			if(!Utils.isEmpty(bean.state) && bean.state.equalsIgnoreCase("finished")){
				beans02.add(bean);
			}else {
				beans01.add(bean);
			}
		}
		
		// Both lists are rebuilt from scratch on each call, so every reply refreshes both pages.
		myBespeakView01.setData(beans01);
		myBespeakView02.setData(beans02);
	}
	/**
	 * onCreate runs this before starting any request because InitData writes to the two page views
	 * created here.
	 */
	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("我的预约");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		myBespeakView01 = new MyBespeakView(this);
		myBespeakView02 = new MyBespeakView(this);
		
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mViewFlipper.addView(myBespeakView01);
		mViewFlipper.addView(myBespeakView02);

		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		show(0);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout01:
				show(0);
				break;
			case R.id.layout02:
				show(1);
				break;
			case R.id.title_back:
				finish();
				break;
			}
		}
	};

	/**
	 * Page indexes follow the addView order in InitView: 0 is pending and 1 is finished. All tabs
	 * are re-enabled and then the current one is disabled, so only the other tab reacts to taps.
	 */
	public void show(int whichChild) {
		mViewFlipper.setDisplayedChild(whichChild);
		findViewById(R.id.layout01).setEnabled(true);
		findViewById(R.id.layout02).setEnabled(true);
		switch (whichChild) {
		case 0:
			findViewById(R.id.layout01).setEnabled(false);
			break;
		case 1:
			findViewById(R.id.layout02).setEnabled(false);
			break;
		}
	}
}
