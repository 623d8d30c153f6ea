/*
 * Lets the signed-in user edit their profile. Without a userBean in App, onCreate sends the user
 * to login instead; otherwise it fills the fields from that bean. Tapping a sex label changes sex
 * and redraws the markers through InitSex. bt starts a location lookup whose network-located
 * address fills the address field. bt02 posts the nickname, address and sex, and only when the
 * post succeeds copies them into the shared App bean and closes the screen.
 */
package com.bralatec.user.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.ar.bll.UserBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bralatec.act.App;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.LoginActivity;
import com.bralatec.act.R;

public class UserActivity extends BaseActivity {
	EditText et01;
	EditText et02;
	TextView et03;
	TextView text_sex_man;
	TextView text_sex_woman;
	/**
	 * 1 means the man label and 2 the woman label; InitView overwrites this with the stored
	 * gender, and InitSex treats any value other than 1 as woman.
	 */
	int sex = 1;
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place);		
		// Returning early skips InitView, which is needed because InitView reads fields of
		// userBean.
		if(App.getInstance().userBean == null){
			finish();
			CMessage.Show(mSelfAct, "您需要先登录");
			Intent intent = new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			return;
		}
		InitView();
		InitSex();
	}

	private void InitView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("个人信息");
		findViewById(R.id.remark).setVisibility(View.GONE);
		text_sex_man = (TextView) findViewById(R.id.text_sex_man);
		text_sex_woman = (TextView) findViewById(R.id.text_sex_woman);
		
		et01 = (EditText) findViewById(R.id.et01);
		et02 = (EditText) findViewById(R.id.et02);
		// The phone number is shown read-only and is not part of what bt02 submits.
		et03 = (TextView) findViewById(R.id.et03);
		
		sex =  App.getInstance().userBean.gender;
		et01.setText(App.getInstance().userBean.nickname);
		et02.setText(App.getInstance().userBean.address1);
		et03.setText(App.getInstance().userBean.phone_number);

		findViewById(R.id.text_sex_man).setOnClickListener(onClickListener);
		findViewById(R.id.text_sex_woman).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		findViewById(R.id.bt02).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.text_sex_man:
			    sex = 1;
			    InitSex();
				break;
			case R.id.text_sex_woman:
				sex = 2;
				InitSex();
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.bt:
				App.getInstance().startLocation(locationListener);
				break;
			case R.id.bt02:
				
				// A fresh bean carries only the three editable fields, so the request holds
				// nothing else from the stored profile.
				final UserBean userBean = new UserBean();
				userBean.gender = sex;
				userBean.address1 = et02.getText().toString();
				userBean.nickname = et01.getText().toString();
				
				PostUtil.setInfo(userBean, new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						// The shared bean is changed only after the server accepts the edit; on
						// failure it keeps its old values and the screen stays open.
						waittingDialog.dismiss();
						App.getInstance().userBean.gender = userBean.gender;
						App.getInstance().userBean.address1 = userBean.address1;
						App.getInstance().userBean.nickname = userBean.nickname;
						finish();
					}
					@Override
					public void fail() {
						waittingDialog.dismiss();
						CMessage.Show(mSelfAct, "提交失败");
					}
					@Override
					public void start() {
						waittingDialog.setMessage("正在提交");
						waittingDialog.show();
					}
				});
				break;
			}
		}
	};

	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only network-based fixes fill the address; other fix types are ignored and the
			// lookup keeps running until one arrives or the screen finishes.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				et02.setText(location.getAddrStr());
				App.getInstance().stopLocation();
			}
		}
	};

	/**
	 * Puts the selected icon on the chosen label and the unselected icon on the other; both icons
	 * take their bounds from the selected icon's minimum size.
	 */
	private void InitSex() {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_select_sex);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_select_sex_un);
		drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		if (sex == 1) {
			text_sex_man.setCompoundDrawables(drawable, null, null, null);
			text_sex_woman.setCompoundDrawables(drawable2, null, null, null);
		} else {
			text_sex_man.setCompoundDrawables(drawable2, null, null, null);
			text_sex_woman.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/** Leaving the screen stops the lookup it started and lets go of its listener. */
	@Override
	protected void onPause() {
		super.onPause();
		// Checking isFinishing means a pause that does not end the screen, such as another screen
		// opening on top, leaves the lookup running.
		if (isFinishing()) {
			App.getInstance().stopLocation();
			App.getInstance().removeListener(locationListener);
		}
	}
}
