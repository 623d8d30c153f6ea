/*
 * Lists the user's complaints. InitView puts a ComplainView into the layout's main LinearLayout,
 * and onCreate then requests the complaint list and hands the result to that view on success. A
 * failed request leaves the view empty. The back button closes the screen.
 */
package com.bralatec.user.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;
import com.bralatec.view.ComplainView;
import com.bralatec.xml.BllComplaintsByUser;

public class MyComplainActivity extends BaseActivity {
	ComplainView complainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_list);
		// InitView must come before the request, because the success callback writes to
		// complainView.
		InitView();
		PostUtil.getComplainMassagistOrderList(0, 60, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllComplaintsByUser bll = (BllComplaintsByUser)obj;
				complainView.setData(bll.beans);
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
	}

	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("我的投诉");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		complainView = new ComplainView(this);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
		mainLayout.addView(complainView);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			}
		}
	};
}
