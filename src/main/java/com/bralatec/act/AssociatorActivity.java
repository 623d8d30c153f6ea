/*
 * Shows the membership package screen. Three package buttons each open PayActivity as a recharge
 * order with a fixed amount, a service button dials the support number, and the back button closes
 * the screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/* 会员套餐 */
public class AssociatorActivity extends BaseActivity {
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_associator);

		InitView();
	}

	/**
	 * Looks up the title bar and the five buttons, and sends every click to one shared listener
	 * that switches on the view id.
	 */
	private void InitView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("会员套餐");
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		findViewById(R.id.bt01).setOnClickListener(onClickListener);
		findViewById(R.id.bt02).setOnClickListener(onClickListener);
		findViewById(R.id.bt03).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.title_back:
					finish();
					break;
				// Each package passes AMOUNT as a String ("500", "1000" or "2000") along with
				// ORDER_TYPE "recharge", then finishes, so Back from the payment screen skips this
				// one.
				case R.id.bt01:
					intent = new Intent(mSelfAct,PayActivity.class);
					intent.putExtra("ORDER_TYPE", "recharge");
					intent.putExtra("AMOUNT", String.valueOf(500));
					mSelfAct.startActivity(intent);
					finish();
					break;
				case R.id.bt02:
					intent = new Intent(mSelfAct,PayActivity.class);
					intent.putExtra("ORDER_TYPE", "recharge");
					intent.putExtra("AMOUNT", String.valueOf(1000));
					mSelfAct.startActivity(intent);
					finish();
					break;
				case R.id.bt03:
					intent = new Intent(mSelfAct,PayActivity.class);
					intent.putExtra("ORDER_TYPE", "recharge");
					intent.putExtra("AMOUNT", String.valueOf(2000));
					mSelfAct.startActivity(intent);
					finish();
					break;
				case R.id.bt:
					// ACTION_CALL places the call directly instead of opening the dialer, so it
					// needs the CALL_PHONE permission; this screen stays open afterwards.
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UriConfig.Service_phone));
					startActivity(intent2);
					break;
				default:
					break;
			}
		}
	};
}
