/*
 * Shows the user's favourites on three flipper pages: massagists, then sellers from the "home"
 * favourite query, then sellers from the "parlour" query. InitView adds the pages in that order,
 * wires the back button and the three tabs, shows page 0, and only then starts the three requests.
 * Each successful reply fills only its own page, so the pages load independently, and a failed
 * request leaves its page as it was built. show enables every tab except the one for the visible
 * page.
 */
package com.bralatec.user.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.PostUtil;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;
import com.bralatec.view.MassagistListView;
import com.bralatec.view.SellerListView;
import com.bralatec.xml.BllMassagisttFavoriteList;
import com.bralatec.xml.BllParlourFavoriteList;

public class MyCollectActivity extends BaseActivity {
	private MassagistListView favoriteMassigist;
	private SellerListView sellerListView;
	/**
	 * Third page, filled by the "parlour" favourite query.
	 */
	private SellerListView sellerListView02;
	private ViewFlipper mViewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		InitView();
	}

	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("我的收藏");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		favoriteMassigist = new MassagistListView(this);
		sellerListView = new SellerListView(this);
		sellerListView02 = new SellerListView(this);
		
		
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mViewFlipper.addView(favoriteMassigist);
		mViewFlipper.addView(sellerListView);
		mViewFlipper.addView(sellerListView02);

		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		findViewById(R.id.layout03).setOnClickListener(onClickListener);
		show(0);
		
		
		
		// The requests start only after the views exist and are added, so the callbacks always
		// have a list to fill.
		PostUtil.getFavoriteMassigistList(new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllMassagisttFavoriteList Bll = (BllMassagisttFavoriteList)obj;
				favoriteMassigist.setData(Bll.beans);
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
		
		// Both seller pages use the same call and differ only in the string passed; "home" fills
		// page 1.
		PostUtil.getParlourFavorite("home", new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllParlourFavoriteList Bll = (BllParlourFavoriteList)obj;
				sellerListView.setData(Bll.beans);
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
		
		PostUtil.getParlourFavorite("parlour", new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllParlourFavoriteList Bll = (BllParlourFavoriteList)obj;
				sellerListView02.setData(Bll.beans);
			}
			@Override
			public void start() {
			}
			@Override
			public void fail() {
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout01:
				show(0);
				break;
			case R.id.layout02:
				show(1);
				break;
			case R.id.layout03:
				show(2);
				break;
			case R.id.title_back:
				finish();
				break;
			}
		}
	};

	/**
	 * The index must match the addView order; for example, show(2) displays the "parlour" list and
	 * disables layout03.
	 */
	public void show(int whichChild) {
		mViewFlipper.setDisplayedChild(whichChild);
		findViewById(R.id.layout01).setEnabled(true);
		findViewById(R.id.layout02).setEnabled(true);
		findViewById(R.id.layout03).setEnabled(true);
		
		switch (whichChild) {
		case 0:
			findViewById(R.id.layout01).setEnabled(false);
			break;
		case 1:
			findViewById(R.id.layout02).setEnabled(false);
			break;
		case 2:
			findViewById(R.id.layout03).setEnabled(false);
			break;
		}
	}
}
