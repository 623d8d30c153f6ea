/*
 * Shows the comment list for one massagist, whose id comes in the DATA extra, and links to
 * SendMindActivity for the same id through the right title button. The list view is built in code
 * and filled once, when the comment request succeeds; a failed request sets no data.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.ar.bll.MassagistBean;
import com.bralatec.view.CommentListView;
import com.bralatec.xml.BllMassagistCommentList;

/* 评价列表 */
public class CommentListActivity extends BaseActivity {
	CommentListView commentListView;
	String massagist_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		massagist_id=getIntent().getExtras().getString("DATA");
		InitView();

		PostUtil.getMassagistComment(massagist_id, 0, 60, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllMassagistCommentList bll=(BllMassagistCommentList) obj;
				commentListView.setData(bll.beans);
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
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("评价");
		// INVISIBLE hides the action button but keeps its space in the title bar.
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		TextView title_right=(TextView)findViewById(R.id.title_right);
		title_right.setText("送心意");
		title_right.setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.title_right).setOnClickListener(onClickListener);
		// The list view is added to the main LinearLayout after the inflated content, so it sits
		// below whatever that layout already holds.
		commentListView =new CommentListView(this);
		LinearLayout mainLayout=(LinearLayout)findViewById(R.id.main);
		mainLayout.addView(commentListView);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_back:
					finish();
					break;
				case R.id.title_right:
					// Only massagist_id is filled in the bean. putExtra accepts it only as a
					// Serializable or Parcelable, so MassagistBean must be one of those for this
					// call to compile.
					MassagistBean user=new MassagistBean();
					user.massagist_id=massagist_id;
					Intent intent = new Intent(mSelfAct, SendMindActivity.class);
					intent.putExtra("DATA", user);
					startActivity(intent);
					break;
			}
		}
	};
}
