/*
 * Edits the logged-in user's service address, name and gender and saves them through
 * PostUtil.setInfo. onCreate exits to login when App has no userBean. Otherwise it fills the
 * fields from that bean, draws the gender marks and starts a location request whose listener
 * writes the found address into et02. The save button posts a new UserBean and, on success, copies
 * the same fields into the shared App userBean before closing. onPause ends the location request
 * when the screen finishes.
 */
package com.bralatec.act;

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

public class ServerPlaceActivity extends BaseActivity {

	
	TextView title;
	TextView text_sex_man,text_sex_woman;
	EditText et01,et02,et04;
	TextView et03;
	/**
	 * 1 marks man and 2 woman, as set by the two gender taps. It starts from the stored user
	 * gender.
	 */
	int sex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place);
		// The return skips InitView, which reads userBean fields and would fail without a login.
		if(App.getInstance().userBean==null){
			finish();
			CMessage.Show(mSelfAct, "您需要先登录");
			Intent intent=new Intent(mSelfAct, LoginActivity.class);
			mSelfAct.startActivity(intent);
			
			return;
		}
		
		InitView();
		
		InitSex();
		
		App.getInstance().startLocation(locationListener);
	}
	
	BDLocationListener locationListener=new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only network-located results fill the address and stop the request. Other location
			// types are ignored and updates keep coming.
			if(location.getLocType()==BDLocation.TypeNetWorkLocation){
				et02.setText(location.getAddrStr());
				App.getInstance().stopLocation();
			}
			
		}
	};
	
	private void InitView() {
		title=((TextView)findViewById(R.id.title_text));
		title.setText("服务地址");
		text_sex_man=(TextView)findViewById(R.id.text_sex_man);
		text_sex_woman=(TextView)findViewById(R.id.text_sex_woman);
		
		et01=(EditText)findViewById(R.id.et01);
		et02=(EditText)findViewById(R.id.et02);
		// The phone number is shown in a TextView and is not part of the saved bean.
		et03=(TextView)findViewById(R.id.et03);
		et04=(EditText)findViewById(R.id.et04);
		
		sex=App.getInstance().userBean.gender;
		et01.setText(App.getInstance().userBean.nickname);
		et02.setText(App.getInstance().userBean.address1);
		et03.setText(App.getInstance().userBean.phone_number);
	
		findViewById(R.id.text_sex_man).setOnClickListener(onClickListener);
		findViewById(R.id.text_sex_woman).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.bt02).setOnClickListener(onClickListener);
	}
	
	/**
	 * Both drawables take the selected icon's minimum size as bounds. A sex of 1 marks the man
	 * option, and any other value marks woman.
	 */
	private void InitSex(){
		Drawable drawable=getResources().getDrawable(R.drawable.icon_select_sex);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable drawable02=getResources().getDrawable(R.drawable.icon_select_sex_un);
		drawable02.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		if(sex==1){
			text_sex_man.setCompoundDrawables(drawable, null, null, null);
			text_sex_woman.setCompoundDrawables(drawable02, null, null, null);
		}else{
			text_sex_man.setCompoundDrawables(drawable02, null, null, null);
			text_sex_woman.setCompoundDrawables(drawable, null, null, null);
		}
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.text_sex_man:
				sex=1;
				InitSex();
				break;
			case R.id.text_sex_woman:
				sex=2;
				InitSex();
				break;
			case R.id.bt02:
				
				// Only gender, both addresses and nickname are set on the bean, so only those are
				// posted and later copied to App userBean.
				final UserBean userBean=new UserBean();
				userBean.gender=sex;
				userBean.address1=et02.getText().toString();
				userBean.address2=et04.getText().toString();
				userBean.nickname=et01.getText().toString();
				PostUtil.setInfo(userBean, new PostUtil.PostListenr() {
					
					@Override
					public void success(Object obj) {
						waittingDialog.dismiss();
						// The shared bean is updated only after the server accepts, so a failed
						// post leaves local data unchanged and the screen open.
						App.getInstance().userBean.gender=userBean.gender;
						App.getInstance().userBean.address1=userBean.address1;
						App.getInstance().userBean.address2=userBean.address2;
						App.getInstance().userBean.nickname=userBean.nickname;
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
				
				
				break;
				default:
				break;
			}
		}
	};

	/** Leaving the screen stops the lookup it started and lets go of its listener. */
	@Override
	protected void onPause() {
		super.onPause();
		// A pause that is not a finish, such as opening another screen on top, leaves the lookup
		// and listener in place.
		if (isFinishing()) {
			App.getInstance().stopLocation();
			App.getInstance().removeListener(locationListener);
		}
	}
}
