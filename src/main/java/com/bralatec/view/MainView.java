/*
 * Home screen that inflates main_view, sizes five tiles from the screen width and runs a
 * three-page banner. The banner advances itself every 3 s, and three indicator dots follow the
 * page. Four tiles open other screens and one shows a call popup. The first tick is posted through
 * mHandler in the constructor, and later ones go through the view itself.
 */
package com.bralatec.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.util.PopupWindowUtil;
import com.android.util.Utils;
import com.bralatec.act.AssociatorActivity;
import com.bralatec.act.MassagistListActivity;
import com.bralatec.act.R;
import com.bralatec.act.ReservationFastActivity;
import com.bralatec.act.RoomServiceActivity;

public class MainView extends RelativeLayout {
	private ViewPager viewPager;
	private ImageView point01, point02, point03;

	/**
	 * Used only for the first tick, which runs whether or not the view is attached.
	 */
	private Handler mHandler = new Handler();
	// advances the banner every 3 seconds, wrapping after the third page
	private Runnable mTask = new Runnable() {
		public void run() {
			// From page 2 the index reaches 3 and wraps to 0, and the jump back is animated.
			int index = viewPager.getCurrentItem();
			index++;
			if (index > 2) {
				index = 0;
			}
			viewPager.setCurrentItem(index, true);
			// Posts itself again through the view, so a detached view holds the post until it is
			// attached again and the loop stops meanwhile.
			postDelayed(mTask, 3000);
		}
	};

	public MainView(Context context) {
		super(context);
		InitView();
		mHandler.postDelayed(mTask, 3000);
	}

	private void InitView() {
		inflate(getContext(), R.layout.main_view, this);

		point01 = (ImageView) findViewById(R.id.img_point01);
		point02 = (ImageView) findViewById(R.id.img_point02);
		point03 = (ImageView) findViewById(R.id.img_point03);

		// Integer maths truncates. At 1080 px wide, w1 is 720, w2 is 360, h1 is 679 (720x453/480),
		// h2 is 349 and h3 is 514. img01 is the large tile, img02 and img03 take the taller
		// height, and img04 and img05 the shorter one.
		int w1 = Utils.getWidthPixels(getContext()) * 2 / 3;
		int w2 = Utils.getWidthPixels(getContext()) * 1 / 3;
		int h1 = w1 * 453 / 480;
		int h2 = w2 * 233 / 240;
		int h3 = w2 * 343 / 240;
		findViewById(R.id.img01).setLayoutParams(
				new LinearLayout.LayoutParams(w1, h1));
		findViewById(R.id.img02).setLayoutParams(
				new LinearLayout.LayoutParams(w2, h3));
		findViewById(R.id.img03).setLayoutParams(
				new LinearLayout.LayoutParams(w2, h3));
		findViewById(R.id.img04).setLayoutParams(
				new LinearLayout.LayoutParams(w2, h2));
		findViewById(R.id.img05).setLayoutParams(
				new LinearLayout.LayoutParams(w2, h2));

		// Each page is a new ImageView that is added to the pager and returned as its own key,
		// which isViewFromObject matches by identity. POSITION_NONE makes the pager rebuild its
		// pages on any data change, and no pager state is saved.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {

			}

			@Override
			public void finishUpdate(View container) {

			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Only 0 to 2 occur, since getCount is 3.
				switch (position) {
				case 0:
					img.setImageResource(R.drawable.img_advertisement_01);
					break;
				case 1:
					img.setImageResource(R.drawable.img_advertisement_02);
					break;
				case 2:
					img.setImageResource(R.drawable.img_advertisement_03);
					break;
				default:
					break;
				}
				container.addView(img);
				return img;
			}

			// Removes the view that instantiateItem added, so the pager holds only the pages it
			// keeps.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		};
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		// The listener is set after the adapter, so page 0's dots come from the layout until the
		// first page change. Every dot is reset to point02 before the selected one gets point01,
		// so only one dot is lit.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				point01.setImageResource(R.drawable.point02);
				point02.setImageResource(R.drawable.point02);
				point03.setImageResource(R.drawable.point02);
				switch (position) {
				case 0:
					point01.setImageResource(R.drawable.point01);
					break;
				case 1:
					point02.setImageResource(R.drawable.point01);
					break;
				case 2:
					point03.setImageResource(R.drawable.point01);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Each tile starts a screen from the view's context; img05 shows the call popup instead.
		findViewById(R.id.img03).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						MassagistListActivity.class);
				getContext().startActivity(intent);
			}
		});

		findViewById(R.id.img02).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						RoomServiceActivity.class);
				getContext().startActivity(intent);
			}
		});

		findViewById(R.id.img01).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ReservationFastActivity.class);
				getContext().startActivity(intent);
			}
		});

		findViewById(R.id.img05).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowUtil.showCallPhone(getContext());
			}
		});

		findViewById(R.id.img04).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						AssociatorActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
}
