/*
 * Collects a parlour booking (item, start time, number of technicians and clocks) for the
 * ParlourBean passed in DATA and submits it as an order. onCreate sends a logged-out user to
 * login; otherwise InitView wires up the rows and InitItem reads the price of the preselected
 * item. Click handlers open an item chooser answered in onActivityResult, a date-time picker and
 * 1-to-5 count dialogs, each updating fields that price() renders as serverCount × clockCount ×
 * unitPrice. When a TIME extra is given, the caller supplies the start time and clock count and
 * the count rows are hidden. Submitting posts the order and opens PayActivity on success.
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
import com.ar.bll.ParlourBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bralatec.view.DateTimePickerDialog;
import com.bralatec.xml.BllCreateParlourOrder;

public class ReservationParlourActivity extends BaseActivity {

	/**
	 * Holds the parlour and its itemBeans. The isChoose flags on those items mark the selected
	 * item, and after onActivityResult exactly one flag is set.
	 */
	ParlourBean parlourBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservation_parlour);

		// Returning after finish() skips InitView and InitItem, which read extras and views.
		if (App.getInstance().userBean == null) {
			Intent intent = new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			CMessage.Show(mSelfAct, "您需要先登录");
			finish();
			return;
		}
		parlourBean = (ParlourBean) getIntent().getExtras().get("DATA");

		InitView();
		InitItem();
	}

	TextView title;

	TextView text_place;
	TextView text_type;
	TextView text_time;
	TextView text_serve;
	TextView text_serve_time;
	TextView text_result01;
	TextView text_result02;
	TextView text_result03;

	/**
	 * Start time in milliseconds, set from the TIME extra or the picker and divided by 1000 when
	 * posted. It stays 0 if neither sets it.
	 */
	long begin;

	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// Only network-based fixes fill in the place and stop the lookup.
			if (loc.getLocType() == BDLocation.TypeNetWorkLocation) {
				text_place.setText(loc.getAddrStr());
				App.getInstance().stopLocation();
			}
		}
	};

	private void InitView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("预约服务");

		text_place = (TextView) findViewById(R.id.text_place);
		text_type = (TextView) findViewById(R.id.text_type);
		text_time = (TextView) findViewById(R.id.text_time);
		text_serve = (TextView) findViewById(R.id.text_serve);

		text_serve_time = (TextView) findViewById(R.id.text_serve_time);
		text_result01 = (TextView) findViewById(R.id.text_result01);
		text_result02 = (TextView) findViewById(R.id.text_result02);
		text_result03 = (TextView) findViewById(R.id.text_result03);

		text_serve.setOnClickListener(onClickListener);
		text_serve_time.setOnClickListener(onClickListener);

		findViewById(R.id.place_layout).setOnClickListener(onClickListener);
		findViewById(R.id.type_layout).setOnClickListener(onClickListener);
		findViewById(R.id.time_layout).setOnClickListener(onClickListener);
		findViewById(R.id.server_layout).setOnClickListener(onClickListener);
		findViewById(R.id.server_time_layout).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);

		// A TIME extra fixes the start time and clock count from the caller. The technician and
		// clock rows are hidden, so serverCount stays 1.
		if (getIntent().getExtras().get("TIME") != null) {
			begin = getIntent().getExtras().getLong("TIME");
			text_time.setText(Utils.timeToString(begin, "yyyy年MM月dd日 HH:mm", false));

			clockCount = getIntent().getExtras().getInt("CLOCK");
			// InitItem has not run yet, so unitPrice is still 0 here and the total shows 0 until
			// InitItem prices it again.
			price();

			findViewById(R.id.server_layout).setVisibility(View.GONE);
			findViewById(R.id.server_time_layout).setVisibility(View.GONE);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (App.getInstance().userBean != null) {
			text_place.setText(App.getInstance().userBean.address1);
			if (Utils.isEmpty(App.getInstance().userBean.address1))
				App.getInstance().startLocation(locationListener);
		}

	}

	/**
	 * The counts start at 1 to match the first entry that the count dialogs preselect. unitPrice
	 * stays 0 until a chosen item is found.
	 */
	int serverCount = 1;
	int clockCount = 1;
	int unitPrice = 0;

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

					ItemBean itemBean = null;
					// The first item with isChoose set is the one ordered. The payload is
					// item_id*clockCount, so item 12 with 3 clocks gives "12*3".
					for (ItemBean i : parlourBean.itemBeans) {
						if (i.isChoose) {
							itemBean = i;
							break;
						}
					}
					if (itemBean == null) {
						CMessage.Show(mSelfAct, "请选择一个项目");
						return;
					}

					String data = itemBean.item_id + "*" + clockCount;

					// serverCount is sent as a separate argument and is not part of the item
					// payload.
					PostUtil.createParlourOrder(data, parlourBean.parlour_id, begin / 1000, serverCount,
							new PostUtil.PostListenr() {

								@Override
								public void success(Object object) {
									waittingDialog.dismiss();
									CMessage.Show(mSelfAct, "提交成功");
									BllCreateParlourOrder bll = (BllCreateParlourOrder) object;
									Intent intent = new Intent(mSelfAct, PayActivity.class);
									intent.putExtra("ORDER_ID", bll.order_id);
									intent.putExtra("ORDER_TYPE", "parlour");
									// The amount is computed the same way as in price(): 2
									// technicians and 3 clocks at unit price 80 give 480.
									intent.putExtra("AMOUNT", String.valueOf(serverCount * clockCount * unitPrice));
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
			case R.id.place_layout:

				if (App.getInstance().userBean == null) {
					Intent intent = new Intent(mSelfAct, LoginActivity.class);
					mSelfAct.startActivity(intent);
				} else {
					Intent intent = new Intent(mSelfAct, ServerPlaceActivity.class);
					mSelfAct.startActivity(intent);
				}

				break;
			case R.id.type_layout:
				Intent intent = new Intent(mSelfAct, ServerChooseActivity.class);
				intent.putExtra("DATA", parlourBean);
				// The constant is passed as the request code, but onActivityResult checks it
				// against the result code.
				startActivityForResult(intent, ServerChooseActivity.RESULT_CODE);
				break;
			case R.id.time_layout:

				// The picker opens at the current time. The value chosen replaces begin without a
				// new price, since the total does not depend on the time.
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(mSelfAct,
						System.currentTimeMillis());
				dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) {
						begin = date;
						text_time.setText(Utils.timeToString(begin, "yyyy年MM月dd日 HH:mm", false));
					}
				});
				dateTimePicKDialog.show();
				break;
			case R.id.server_layout:
				new AlertDialog.Builder(mSelfAct).setTitle("请选服务数").setSingleChoiceItems(new String[] { "1", "2", "3",
						"4", "5" }, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is 0-based, so the five choices map to counts 1 to 5.
						serverCount = (which + 1);
						price();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.server_time_layout:
				new AlertDialog.Builder(mSelfAct).setTitle("请选钟数").setSingleChoiceItems(new String[] { "1", "2", "3",
						"4", "5" }, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clockCount = (which + 1);
						price();
					}
				}).setNegativeButton("取消", null).show();
				break;
			}
		}
	};

	/**
	 * Shows the counts on both the selector rows and the summary. The total is the plain product
	 * of the three fields.
	 */
	public void price() {

		text_serve.setText(serverCount + "位技师");
		text_serve_time.setText(clockCount + "个钟起");

		text_result01.setText(serverCount + "位技师");
		text_result02.setText(clockCount + "个钟");
		text_result03.setText("合计：" + serverCount * clockCount * unitPrice + "元");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ServerChooseActivity.RESULT_CODE) {
			// DATA here is the index into itemBeans chosen in ServerChooseActivity. Clearing every
			// flag first leaves exactly one item selected before InitItem reads it.
			int index = data.getExtras().getInt("DATA");
			for (ItemBean item : parlourBean.itemBeans) {
				item.isChoose = false;
			}
			parlourBean.itemBeans.get(index).isChoose = true;
			InitItem();
		}
	}

	/**
	 * Takes the price and name of the first chosen item and renders the totals again. With no
	 * chosen item nothing changes, and unitPrice keeps its earlier value.
	 */
	public void InitItem() {
		for (ItemBean item : parlourBean.itemBeans) {
			if (item.isChoose) {
				unitPrice = item.price;
				text_type.setText(item.name);
				price();
				break;
			}
		}

	}

	/** onResume starts the lookup again while the address is still empty. */
	@Override
	protected void onPause() {
		super.onPause();
		// Matches startLocation in onResume, so no lookup is left running for a paused screen.
		App.getInstance().stopLocation();
		App.getInstance().removeListener(locationListener);
	}
}
