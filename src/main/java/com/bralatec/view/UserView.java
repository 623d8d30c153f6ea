/*
 * Shows the user menu panel inflated from a layout, where one shared click listener dispatches by
 * view id. Most entries simply start a user screen, and one runs a forced update check. The bt
 * button logs out: it clears the in-memory user, deletes the saved profile file and finishes the
 * hosting main activity.
 */
package com.bralatec.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.util.FileUtil;
import com.bralatec.act.App;
import com.bralatec.act.MainActivity;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;
import com.bralatec.user.act.AboutActivity;
import com.bralatec.user.act.FeedbackActivity;
import com.bralatec.user.act.MemberCardActivity;
import com.bralatec.user.act.MyBespeakActivity;
import com.bralatec.user.act.MyCollectActivity;
import com.bralatec.user.act.MyComplainActivity;
import com.bralatec.user.act.UserActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UserView extends RelativeLayout {

	/**
	 * Shared by all nine views registered in InitView; any id not listed in the switch does
	 * nothing.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.item01:
				intent = new Intent(getContext(), MemberCardActivity.class);
				getContext().startActivity(intent);

				break;
			case R.id.item02:
				intent = new Intent(getContext(), MyBespeakActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.item03:
				intent = new Intent(getContext(), MyCollectActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.item04:
				intent = new Intent(getContext(), MyComplainActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.item05:
				intent = new Intent(getContext(), UserActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.item06:
				// The listener is registered before forceUpdate, so the result of this check
				// reaches it; status values other than the four handled ones are ignored.
				UmengUpdateAgent.setUpdateAutoPopup(true);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(getContext(),
									updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(getContext(), "没有更新",
									Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(getContext(), "没有wifi连接， 只在wifi下更新",
									Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(getContext(), "超时", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});

				UmengUpdateAgent.forceUpdate(getContext());
				break;
			case R.id.item07:
				intent = new Intent(getContext(), FeedbackActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.item08:
				intent = new Intent(getContext(), AboutActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.bt:
				// Logout order: drop the in-memory user, delete the stored profile at UriConfig's
				// path, then close the main activity.
				App.getInstance().userBean = null;
				FileUtil.deleteFile(new File(UriConfig.getMyInformationPath()));
				act.finish();
				break;
			}
		}
	};

	/**
	 * Kept only so that logout can finish the hosting activity.
	 */
	MainActivity act;

	public UserView(MainActivity context) {
		super(context);
		act = context;
		InitView();
	}

	private void InitView() {
		// Inflating with this view as the root attaches the layout's children here, so the
		// findViewById calls below search them; the listeners can only be set after this inflate.
		inflate(getContext(), R.layout.user_view, this);
		findViewById(R.id.item01).setOnClickListener(onClickListener);
		findViewById(R.id.item02).setOnClickListener(onClickListener);
		findViewById(R.id.item03).setOnClickListener(onClickListener);
		findViewById(R.id.item04).setOnClickListener(onClickListener);
		findViewById(R.id.item05).setOnClickListener(onClickListener);
		findViewById(R.id.item06).setOnClickListener(onClickListener);
		findViewById(R.id.item07).setOnClickListener(onClickListener);
		findViewById(R.id.item08).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
	}

}
