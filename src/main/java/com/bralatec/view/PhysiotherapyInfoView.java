/*
 * Builds a full-screen list whose first row describes one service item (price, summary, duration,
 * and a swipeable photo pager with dot indicators) and whose remaining rows show one massagist
 * each. setData swaps in the item and the massagist list and asks the adapter to redraw. Row 0
 * always reads itemBean, so itemBean must be set before the list draws. Tapping a massagist row
 * asks the owning activity to start a booking-time screen for a result. The list intercepts
 * touches so that mostly-horizontal drags reach the photo pager.
 */
package com.bralatec.view;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.bralatec.act.BespeakTimeActivity;
import com.bralatec.act.PhysiotherapyInfoActivity;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

import java.util.ArrayList;

public class PhysiotherapyInfoView extends RelativeLayout {

	/**
	 * Source for row 0: its price, summary, duration and photo paths are read again each time that
	 * row is built.
	 */
	public ItemBean itemBean;

	/**
	 * Rows 1..n map to this list at index position - 1; setData replaces the reference rather than
	 * copying the contents.
	 */
	public ArrayList<MassagistBean> beans = new ArrayList<MassagistBean>();

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// One extra row for the item header, so an empty massagist list still yields a count
			// of 1.
			return beans.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId below returns 0; the click listener indexes beans
			// directly instead of going through these.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View layout;
			// The header ignores convertView and is rebuilt each time, with a fresh pager adapter
			// and a fresh set of dots.
			if (position == 0) {
				layout = inflate(getContext(),
						R.layout.item_physiotherapy_info, null);
				TextView name = (TextView) layout.findViewById(R.id.name);
				TextView des = (TextView) layout.findViewById(R.id.des);
				TextView time = (TextView) layout.findViewById(R.id.time);
				name.setText(itemBean.price + "元/钟");
				des.setText(itemBean.summary);
				time.setText("耗时：" + itemBean.duration);
				ViewPager viewPager = (ViewPager) layout
						.findViewById(R.id.view_pager);
				viewPager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						// One page per photo path; with no paths the pager is empty and no dots
						// are created.
						return itemBean.photo_paths.size();
					}

					@Override
					public Object instantiateItem(ViewGroup collection,
							int position) {
						ImageView img = new ImageView(getContext());
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The image loads asynchronously into the new view, using a local save
						// path that UriConfig derives from the same URL.
						AsyncLoadImage.getInstance(getContext())
								.loadImage(
										img,
										itemBean.photo_paths.get(position),
										UriConfig
												.getImageSavePath(itemBean.photo_paths
														.get(position)),
										1024 * 1024, false);
						// The pager requires the page to be added to the container here; returning
						// the view itself makes the identity check in isViewFromObject match it.
						collection.addView(img);
						return img;
					}

					@Override
					public void destroyItem(View container, int position,
							Object object) {
						((ViewPager) container).removeView((View) object);
					}

					@Override
					public boolean isViewFromObject(View view, Object obj) {
						return view == obj;
					}

					@Override
					public void startUpdate(View container) {
					}

					@Override
					public void finishUpdate(View container) {
					}

					@Override
					public void restoreState(Parcelable state, ClassLoader loader) {
					}

					@Override
					public Parcelable saveState() {
						return null;
					}

					@Override
					public int getItemPosition(Object object) {
						// POSITION_NONE makes the pager discard and rebuild every page whenever
						// this adapter is notified of a change.
						return POSITION_NONE;
					}
				});

				final LinearLayout layout_point = (LinearLayout) layout
						.findViewById(R.id.layout_point);

				// One dot per photo, with dot 0 starting in the selected style; onPageSelected
				// repaints them later, e.g. with 3 photos, selecting page 2 gives dots 0 and 1
				// point02 and dot 2 point01.
				final ArrayList<ImageView> imgs = new ArrayList<ImageView>();
				for (int i = 0; i < itemBean.photo_paths.size(); i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 6dp on each side, converted to pixels for the current screen density.
					params.leftMargin = Utils.dipTopx(getContext(), 6);
					params.rightMargin = Utils.dipTopx(getContext(), 6);
					ImageView img = new ImageView(getContext());
					img.setLayoutParams(params);
					layout_point.addView(img);
					imgs.add(img);
					if (i == 0) {
						imgs.get(i).setImageResource(R.drawable.point01);
					} else {
						imgs.get(i).setImageResource(R.drawable.point02);
					}
				}
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						for (int i = 0; i < imgs.size(); i++) {
							if (position == i) {
								imgs.get(i).setImageResource(R.drawable.point01);
							} else {
								imgs.get(i).setImageResource(R.drawable.point02);
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
				return layout;
			} else {
				layout = inflate(getContext(), R.layout.item_massagist, null);
				ImageView head_img = (ImageView) layout
						.findViewById(R.id.head_img);
				ImageView[] stars = new ImageView[5];
				stars[0] = (ImageView) layout.findViewById(R.id.star01);
				stars[1] = (ImageView) layout.findViewById(R.id.star02);
				stars[2] = (ImageView) layout.findViewById(R.id.star03);
				stars[3] = (ImageView) layout.findViewById(R.id.star04);
				stars[4] = (ImageView) layout.findViewById(R.id.star05);

				TextView text_name = (TextView) layout
						.findViewById(R.id.text_name);
				TextView type = (TextView) layout.findViewById(R.id.type);
				TextView place = (TextView) layout.findViewById(R.id.place);
				TextView msg = (TextView) layout.findViewById(R.id.msg);

				// Shifted by one for the header, so position 3 shows beans.get(2).
				MassagistBean bean = beans.get(position - 1);

				if (!Utils.isEmpty(bean.avatar_path)) {
					AsyncLoadImage.getInstance(getContext())
							.loadImageSquare(
									head_img,
									bean.avatar_path,
									UriConfig.getImageSavePath(bean.avatar_path),
									Utils.dipTopx(getContext(), 62), true);
				} else {
					head_img.setImageResource(R.drawable.mr_image);
				}
				// All five stars are reset to hollow first, then floor(score) are filled; a score
				// of 3.7 casts to 3 filled stars.
				stars[0].setImageResource(R.drawable.icon_star_hollow2);
				stars[1].setImageResource(R.drawable.icon_star_hollow2);
				stars[2].setImageResource(R.drawable.icon_star_hollow2);
				stars[3].setImageResource(R.drawable.icon_star_hollow2);
				stars[4].setImageResource(R.drawable.icon_star_hollow2);

				int starCount = (int) bean.score;
				for (int i = 0; i < starCount; i++) {
					stars[i].setImageResource(R.drawable.icon_star2);
				}
				text_name.setText(bean.nickname);
				type.setText(bean.getGrade());

				// A positive distance is shown in metres; zero or less hides the label, and
				// INVISIBLE keeps its space so the row layout does not shift.
				if (bean.getDistance() > 0) {
					place.setText(bean.getDistance() + "米");
					place.setVisibility(View.VISIBLE);
				} else {
					place.setVisibility(View.INVISIBLE);
				}
				msg.setText(bean.starting_price + "元/45分钟");
			}

			return layout;
		}
	};

	/**
	 * Replaces both references, then notifies the adapter, which rebuilds the header from the new
	 * item as well.
	 */
	public void setData(ItemBean itemBean, ArrayList<MassagistBean> beans) {
		this.beans = beans;
		this.itemBean = itemBean;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The owning activity; booking is started through it so that the result for request code 1000
	 * returns to that activity.
	 */
	PhysiotherapyInfoActivity act;

	private ListView listView;

	public PhysiotherapyInfoView(PhysiotherapyInfoActivity context) {
		super(context);
		act = context;
		InitView();
	}

	private void InitView() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Movement is summed as absolute x and y steps since ACTION_DOWN. Once the horizontal
		// total exceeds the vertical one, returning false leaves the gesture with the child. For
		// example, moves of (10,2) then (8,3) give 18 against 5, so the pager keeps the swipe.
		listView = new ListView(getContext()) {
			private float xDistance, yDistance, xLast, yLast;

			public boolean onInterceptTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDistance = yDistance = 0f;
					xLast = ev.getX();
					yLast = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float curX = ev.getX();
					final float curY = ev.getY();
					xDistance += Math.abs(curX - xLast);
					yDistance += Math.abs(curY - yLast);
					xLast = curX;
					yLast = curY;
					if (xDistance > yDistance) {
						return false;
					}
				}
				return super.onInterceptTouchEvent(ev);
			}
		};
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.select_white);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and is not clickable; other rows pass the massagist id
				// and a duration of 45.
				if (position > 0) {
					MassagistBean bean = beans.get(position - 1);
					Intent intent = new Intent(act, BespeakTimeActivity.class);
					intent.putExtra("DATA", bean.massagist_id);
					intent.putExtra("DURATION", 45);
					act.startActivityForResult(intent, 1000);
				}
			}
		});
		addView(listView);
	}
}
