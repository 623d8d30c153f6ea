/*
 * Shows a summary of a massagist booking whose date, clock slots, massagist id and chosen items
 * arrive as intent extras, then submits it as an order. onCreate sends a logged-out user to login
 * and closes. Otherwise InitView fills in the start time, the item list and the totals from items.
 * onResume fills the address from the user's saved address, or starts a location lookup that
 * locationListener writes back; onPause stops that lookup. The submit button builds an item
 * string, posts the order through PostUtil, and on success opens PayActivity with the returned
 * order id and the locally computed total.
 */
package com.bralatec.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bralatec.xml.BllCreateMassagistOrder;

import java.util.ArrayList;

public class ReservationMassagistActivity extends BaseActivity {

	/**
	 * Values copied from the intent extras in onCreate. clock is a comma-separated list: its first
	 * entry sets the start time shown, and the whole list is sent unchanged with the order.
	 */
	String date;
	String clock;
	String massagist_id;
	/**
	 * Chosen items, each adding clock times price to the total. The single-item clock dialog
	 * changes items.get(0).clock in place, so a later submit sends the new count.
	 */
	ArrayList<ItemBean> items = new ArrayList<ItemBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservation_massagist);

		// Returning right after finish() keeps InitView from reading extras or views when no user
		// is logged in.
		if (App.getInstance().userBean == null) {
			Intent intent = new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			CMessage.Show(mSelfAct, "您需要先登录");
			finish();
			return;
		}
		date = getIntent().getExtras().getString("DATE");
		clock = getIntent().getExtras().getString("CLOCK");
		massagist_id = getIntent().getExtras().getString("MASSAGEIST_ID");
		items = (ArrayList<ItemBean>) getIntent().getExtras().getSerializable("ITEMS");

		InitView();
	}

	TextView title;

	TextView text_place;
	TextView text_time;
	TextView text_type;
	TextView text_result01;
	TextView text_result02;
	TextView text_result03;

	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// Only network-based fixes fill in the place and stop the lookup; any other fix type
			// leaves it running until onPause.
			if (loc.getLocType() == BDLocation.TypeNetWorkLocation) {
				text_place.setText(loc.getAddrStr());
				App.getInstance().stopLocation();
			}
		}
	};

	private void InitView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("立即预约");

		text_place = (TextView) findViewById(R.id.text_place);
		text_time = (TextView) findViewById(R.id.text_time);
		text_type = (TextView) findViewById(R.id.text_type);

		String content = "";
		for (ItemBean item : items) {
			content += item.name + "    " + item.clock + " 个钟\r\n";
		}
		// trim drops the line break after the last item.
		content = content.trim();
		text_type.setText(content);

		// start time of the first chosen clock slot, in half-hour steps
		int c = Integer.parseInt(clock.split(",")[0]);
		// With c = 1 the value passed is 7200, and each later slot adds 1800, so c = 3 gives
		// 10800.
		text_time.setText(date + "  " + Utils.timeToString(2 * 60 * 60 + (c - 1) * 30 * 60, "HH:mm", false));

		text_result01 = (TextView) findViewById(R.id.text_result01);
		text_result02 = (TextView) findViewById(R.id.text_result02);
		text_result03 = (TextView) findViewById(R.id.text_result03);

		// One service per item, clocks summed, price weighted by clocks. For example, items of 2
		// clocks at 100 and 1 clock at 80 give 2 services, 3 clocks and 280.
		server_num = 0;
		clock_num = 0;
		price_aggregate = 0;
		for (ItemBean item : items) {
			server_num++;
			clock_num += item.clock;
			price_aggregate += item.clock * item.price;
		}
		text_result01.setText(server_num + "种服务");
		text_result02.setText(clock_num + "个钟");
		text_result03.setText("合计: " + price_aggregate + " 元");

		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		findViewById(R.id.text_place).setOnClickListener(onClickListener);
		findViewById(R.id.text_type).setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (App.getInstance().userBean != null) {
			// The saved address is written again on every resume and replaces any address found
			// earlier by location; a lookup starts only when the saved address is empty.
			text_place.setText(App.getInstance().userBean.address1);
			if (Utils.isEmpty(App.getInstance().userBean.address1))
				App.getInstance().startLocation(locationListener);
		}

	}

	/**
	 * Recomputed by InitView and by the clock dialog; price_aggregate is also the AMOUNT handed to
	 * PayActivity.
	 */
	int server_num = 0;
	int clock_num = 0;
	int price_aggregate = 0;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.bt:
				if (App.getInstance().userBean == null) {
					Intent intent = new Intent(mSelfAct, LoginActivity.class);
					mSelfAct.startActivity(intent);
				} else {

					String str_items = "";
					for (ItemBean item : items) {
						str_items += item.item_id + "*" + item.clock + ",";
					}
					// Drops the trailing comma, so ids 5 and 7 with clocks 2 and 1 become
					// "5*2,7*1". This needs at least one item, because an empty string gives
					// substring an end of -1.
					str_items = str_items.substring(0, str_items.length() - 1);

					// The address sent is whatever text_place shows at submit time, whether saved,
					// located or empty.
					PostUtil.createMassagistOrder(date, massagist_id, clock, str_items, text_place.getText().toString(),
							"", "", new PostUtil.PostListenr() {

								@Override
								public void success(Object object) {
									waittingDialog.dismiss();
									CMessage.Show(mSelfAct, "提交成功");
									BllCreateMassagistOrder bll = (BllCreateMassagistOrder) object;
									Intent intent = new Intent(mSelfAct, PayActivity.class);
									intent.putExtra("ORDER_ID", bll.order_id);
									intent.putExtra("ORDER_TYPE", "massagist");
									// The amount comes from the total computed on the client, not
									// from the server reply.
									intent.putExtra("AMOUNT", String.valueOf(price_aggregate));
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
			case R.id.text_place:

				if (App.getInstance().userBean == null) {
					Intent intent = new Intent(mSelfAct, LoginActivity.class);
					mSelfAct.startActivity(intent);
				} else {
					Intent intent = new Intent(mSelfAct, ServerPlaceActivity.class);
					mSelfAct.startActivity(intent);
				}

				break;
			case R.id.text_type:
				// The clock count can be changed only when exactly one item was passed. The list
				// always opens with "1" selected, whatever the current count is.
				if (items.size() == 1) {
					new AlertDialog.Builder(mSelfAct).setTitle("请选钟数").setSingleChoiceItems(new String[] { "1", "2",
							"3", "4", "5" }, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// which is 0-based, so the five choices map to 1 to 5 clocks. The
							// label and totals below are then rebuilt the same way InitView builds
							// them.
							items.get(0).clock = which + 1;

							String content = "";
							for (ItemBean item : items) {
								content += item.name + "    " + item.clock + " 个钟\r\n";
							}
							content = content.trim();
							text_type.setText(content);

							server_num = 0;
							clock_num = 0;
							price_aggregate = 0;
							for (ItemBean item : items) {
								server_num++;
								clock_num += item.clock;
								price_aggregate += item.clock * item.price;
							}
							text_result01.setText(server_num + "种服务");
							text_result02.setText(clock_num + "个钟");
							text_result03.setText("合计: " + price_aggregate + " 元");

						}
					}).setNegativeButton("取消", null).show();
				}
				break;
			}
		}
	};

	/** onResume starts the lookup again while the address is still empty. */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startLocation in onResume, so no lookup runs while the screen is paused.
		App.getInstance().stopLocation();
		App.getInstance().removeListener(locationListener);
	}
}
