/*
 * Shows the logged-in user's balance and payment-password status, refreshes the balance from the
 * server, and opens either the password setup or the recharge screen. If App has no userBean, the
 * user is sent to LoginActivity and this screen closes instead.
 */
package com.bralatec.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.bralatec.act.App;
import com.bralatec.act.AssociatorActivity;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.LoginActivity;
import com.bralatec.act.PayPasswordActivity;
import com.bralatec.act.R;

/**
 * 会员卡
 */
public class MemberCardActivity extends BaseActivity {

	

	TextView text01,text02;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_member_card);
		if(App.getInstance().userBean==null){
			Intent intent = new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			CMessage.Show(mSelfAct, "您需要先登录");
			finish();
		}else{
			InitView();
			// InitView first shows the balance cached in userBean; after getInfo succeeds the
			// label is read again from the same bean, and start and fail change nothing.
			PostUtil.getInfo(new PostUtil.PostListenr() {
				
				@Override
				public void success(Object obj) {
					text01.setText(App.getInstance().userBean.balance+"元");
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

	private void InitView(){
		((TextView)findViewById(R.id.title_text)).setText("会员卡充值");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		text01 = (TextView) findViewById(R.id.text01);
		text02 =  (TextView) findViewById(R.id.text02);
		text01.setText(App.getInstance().userBean.balance+"元");
		text02.setText(App.getInstance().userBean.payment_password_set?"已设置":"未设置");
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.item01).setOnClickListener(onClickListener);
		findViewById(R.id.item02).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.item01:
				// Opens PayPasswordActivity only while no payment password is set; once one is
				// set, tapping the row does nothing.
				if(!App.getInstance().userBean.payment_password_set){
					Intent intent = new Intent(mSelfAct, PayPasswordActivity.class);
					mSelfAct.startActivity(intent);
				}
				break;
			// The row and the button both open AssociatorActivity.
			case R.id.item02:
			case R.id.bt:
				Intent intent01 = new Intent(mSelfAct, AssociatorActivity.class);
				mSelfAct.startActivity(intent01);
				break;
			}
		}
	};

	
	/**
	 * Refreshes the password label every time the screen comes back, so a password set in
	 * PayPasswordActivity shows as set here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		text02.setText(App.getInstance().userBean.payment_password_set?"已设置":"未设置");
	}
}
