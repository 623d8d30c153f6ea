/*
 * Quick booking form. The user picks an address, a start time, a number of technicians and clocks,
 * and one of two service types, then submits an order and is taken to payment. Only a logged-in
 * user gets the form; otherwise onCreate opens login and closes. serverCount, clockCount and
 * unitPrice are shared by the click handlers, price() and the submit callback, and price() redraws
 * the labels and total after each change. The address comes from the user's address1 in onResume,
 * or from a network location fix when that is empty, and the lookup is stopped in onPause.
 */
package com.bralatec.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bralatec.view.DateTimePickerDialog;
import com.bralatec.xml.BllCreateFastOrder;

public class ReservationFastActivity extends BaseActivity{
	
	TextView title;
	TextView text_place;
	TextView text_time;
	TextView text_serve;
	TextView text_serve_time;
	
	ImageView img01,img02;
	TextView text_result01;
	TextView text_result02;
	TextView text_result03;
	
	/**
	 * Number of technicians, number of clocks and unit price. 98 and 138 match the two service
	 * images; the total is serverCount*clockCount*unitPrice.
	 */
	int serverCount = 1,clockCount = 1,unitPrice = 98;
	
	/**
	 * Start time in milliseconds from the picker; 0 until the user accepts a time.
	 */
	long begin;
	
	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only network-type fixes are used; other fix types are ignored and the lookup keeps
			// running. The first accepted fix fills the address and stops the lookup.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				text_place.setText(location.getAddrStr());
				App.getInstance().stopLocation();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Checked before InitView, so without a user no views are bound and no listeners are set.
		if (App.getInstance().userBean == null) {
			Intent intent = new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			CMessage.Show(mSelfAct, "您需要先登录");
			finish();
		}else {
			InitView();
		}
	}
	
	private void InitView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("预约服务");
		
		text_place = (TextView) findViewById(R.id.text_place);
		text_time = (TextView) findViewById(R.id.text_time);
		text_serve = (TextView) findViewById(R.id.text_serve);
		text_serve_time = (TextView) findViewById(R.id.text_serve_time);
		text_result01 = (TextView) findViewById(R.id.text_result01);
		text_result02 = (TextView) findViewById(R.id.text_result02);
		text_result03 = (TextView) findViewById(R.id.text_result03);
		img01 = (ImageView) findViewById(R.id.img01);
		img02 = (ImageView) findViewById(R.id.img02);
		
		text_serve.setOnClickListener(onClickListener);
		text_serve_time.setOnClickListener(onClickListener);
		
		findViewById(R.id.place_layout).setOnClickListener(onClickListener);
		findViewById(R.id.time_layout).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		findViewById(R.id.img01).setOnClickListener(onClickListener);
		findViewById(R.id.img02).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.place_layout:
				// Login is checked again on each tap, not only in onCreate.
				if (App.getInstance().userBean == null) {
					Intent intent = new Intent(mSelfAct, LoginActivity.class);
					mSelfAct.startActivity(intent);
				}else {
					Intent intent = new Intent(mSelfAct, ServerPlaceActivity.class);
					mSelfAct.startActivity(intent);
				}
				break;
			case R.id.time_layout:
				// The picker opens at the current time.
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(mSelfAct,System.currentTimeMillis());
				dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					
					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) {
						// Rejects times more than one minute in the past: with a pick of 10:00:00,
						// a tap at 10:00:59 is accepted and one at 10:01:01 gets the expired
						// message.
						if(System.currentTimeMillis() > date + 60*1000){
							CMessage.Show(mSelfAct, "过期的时间");
						}else {
							// begin changes only on an accepted pick, so a rejected one keeps the
							// earlier time.
							begin = date;
							String time = Utils.timeToString(date, "yyyy年MM月dd日 HH:mm" , false);
							text_time.setText(time);
						}
					}
				});
				dateTimePicKDialog.show();
				break;
			case R.id.text_serve:
			case R.id.text_result01:
				// The dialog always preselects index 0, whatever the current count is. which runs
				// from 0 to 4, so serverCount runs from 1 to 5.
				new AlertDialog.Builder(mSelfAct).setTitle("请选服务数").setSingleChoiceItems(new String[] { "1","2","3","4","5" }, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						serverCount = which+1;
						price();
					}
				})
				.setNegativeButton("取消", null).show();
				break;
			case R.id.text_serve_time:
			case R.id.text_result02:
				// Same as the service count: which from 0 to 4 gives clockCount from 1 to 5.
				new AlertDialog.Builder(mSelfAct).setTitle("请选钟数").setSingleChoiceItems(new String[] { "1","2","3","4","5" }, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clockCount = which+1;
						price();
					}
				})
				.setNegativeButton("取消", null).show();
				break;
			case R.id.img01:
				// Each tap swaps the pressed drawable onto the chosen image and sets the matching
				// unit price.
				img01.setImageResource(R.drawable.img_massage_common_press);
				img02.setImageResource(R.drawable.img_massage_specialty);
				unitPrice = 98;
				price();
				break;
			case R.id.img02:
				img01.setImageResource(R.drawable.img_massage_common);
				img02.setImageResource(R.drawable.img_massage_specialty_press);
				unitPrice = 138;
				price();
				break;
			case R.id.bt:
				if (App.getInstance().userBean == null) {
					Intent intent = new Intent(mSelfAct, LoginActivity.class);
					mSelfAct.startActivity(intent);
				}else {
					// begin is sent in seconds. unitPrice == 98 maps to type "2" and any other price to
					// "1", so a new price needs its own mapping here.
					PostUtil.createFastOrder(begin/1000, serverCount, clockCount,unitPrice == 98?"2":"1", text_place.getText().toString(), "", "", new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							// On success the order id from the response goes to PayActivity with
							// type "fast", and the form closes.
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "提交成功");
							BllCreateFastOrder bllCreateFastOrder = (BllCreateFastOrder) obj;
							Intent intent = new Intent(mSelfAct, PayActivity.class);
							intent.putExtra("ORDER_ID",bllCreateFastOrder.order_id);
							intent.putExtra("ORDER_TYPE", "fast");
							// The amount is computed here from the local counters, e.g. 2
							// technicians × 3 clocks × 138 = 828.
							intent.putExtra("AMOUNT", String.valueOf(serverCount*clockCount*unitPrice));
							mSelfAct.startActivity(intent);
							finish();
						}
						
						@Override
						public void start() {
							waittingDialog.setMessage("正在提交");
							waittingDialog.show();
						}
						
						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "提交失败");
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Writes the counts to both label pairs and the total, e.g. the defaults give 1 × 1 × 98 = 98.
	 * It runs only after a change, so until then the labels show what the layout sets.
	 */
	public void price(){
		text_serve.setText(serverCount+"位技师");
		text_serve_time.setText(clockCount+"个钟");
		text_result01.setText(serverCount+"位技师");
		text_result02.setText(clockCount+"个钟");
		text_result03.setText("合计："+(serverCount*clockCount*unitPrice)+"元");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (App.getInstance().userBean != null) {
			// Runs on every resume, so the saved address1 overwrites the place text each time the
			// screen returns to the front.
			text_place.setText(App.getInstance().userBean.address1);
			if (Utils.isEmpty(App.getInstance().userBean.address1)) {
				// The listener fills the place text later, once a network fix arrives.
				App.getInstance().startLocation(locationListener);
			}
		}
	};

	/** onResume starts the lookup again while the address is still empty. */
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the lookup and detaches the listener so no fix reaches the screen while it is
		// paused.
		App.getInstance().stopLocation();
		App.getInstance().removeListener(locationListener);
	}
}
