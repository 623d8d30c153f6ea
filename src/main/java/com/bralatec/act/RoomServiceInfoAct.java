/*
 * Shows one parlour's details, starting from the ParlourBean passed under "DATA" and then
 * refreshing it from a detail request. Until that request succeeds only the title, phone and
 * address from the passed bean are shown; its success handler replaces the bean, sets the favorite
 * icon and builds the item list and photo pager. Every button goes through one click listener that
 * reads the parlourBean field at click time, so it always acts on the latest bean. Items are
 * single-select with an editable count, and the booking button needs a chosen item before it opens
 * RoomServiceInfoAct2 with the bean.
 */
package com.bralatec.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.ParlourBean;
import com.bralatec.xml.BllParlourDetail;

import java.util.ArrayList;

public class RoomServiceInfoAct extends BaseActivity{

	/**
	 * Replaced wholesale on detail success; item choices and counts are stored in its ItemBeans,
	 * which InitItems redraws from.
	 */
	ParlourBean parlourBean;
	ImageView title_action;
	TextView text_phone;
	TextView text_place;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_info);
		
		Bundle bundle = getIntent().getExtras();
		// Set by RoomServiceActivity with putExtra under the same key.
		parlourBean = (ParlourBean) bundle.get("DATA");
		
		InitView();
	}
	
	/**
	 * Run once per successful detail request, after parlourBean has been replaced, so it shows the
	 * refreshed photo list.
	 */
	private void InitImg() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public void startUpdate(View container) {
				
			}
			
			@Override
			public Parcelable saveState() {
				return null;
			}
			
			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the pager rebuild every page when its data changes
				// instead of keeping old ones.
				return POSITION_NONE;
			}
			
			@Override
			public int getCount() {
				return parlourBean.photo_paths.size();
			}
			
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
				
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView that is added to the container and returned as its
				// own key, which is why isViewFromObject compares by identity and destroyItem
				// removes the object directly.
				ImageView imageView = new ImageView(mSelfAct);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				AsyncLoadImage.getInstance(mSelfAct).loadImage(imageView,
						parlourBean.photo_paths.get(position),
						UriConfig.getImageSavePath(parlourBean.photo_paths.get(position)), 1024 * 1024, false);
				
				container.addView(imageView);
				return imageView;
			}
			
			@Override
			public void finishUpdate(View container) {
				
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View)object);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
		});

		// Page indicator dots, first one highlighted
		LinearLayout layout_point = (LinearLayout) findViewById(R.id.layout_point);
		final ArrayList<ImageView> imgs = new ArrayList<ImageView>();

		// One dot per photo; e.g. with three photos there are three dots and only the first starts
		// highlighted.
		for (int i = 0; i < parlourBean.photo_paths.size(); i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Utils.dipTopx(mSelfAct, 3);
			params.rightMargin = Utils.dipTopx(mSelfAct, 3);
			ImageView img = new ImageView(mSelfAct);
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
				
				// Exactly one dot is highlighted: selecting page 2 of three sets dot 2 to point01
				// and dots 0 and 1 to point02.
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
	}

	private void InitView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(parlourBean.name);
		
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_place = (TextView) findViewById(R.id.text_place);
		text_phone.setText(parlourBean.telephone);
		text_place.setText(parlourBean.address);
		
		title_action = (ImageView) findViewById(R.id.title_action);
		
		// The favorite icon starts unset and is corrected once the detail response gives
		// is_favorite.
		title_action.setImageResource(R.drawable.icon_user_unlike);
		// All four views share the one listener, which dispatches on the view id.
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.phone_layout).setOnClickListener(onClickListener);
		findViewById(R.id.title_action).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		
		
		// The items and photos are built only in this success handler, so they stay empty if the
		// request fails.
		PostUtil.getParlourDetail(parlourBean.parlour_id, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				BllParlourDetail bll = (BllParlourDetail) obj;
				parlourBean = bll.bean;
				
				text_phone.setText(parlourBean.telephone);
				text_place.setText(parlourBean.address);
				if (parlourBean.is_favorite) {
					title_action.setImageResource(R.drawable.icon_user_like);
				}else {
					title_action.setImageResource(R.drawable.icon_user_unlike);
				}
				InitItems();
				InitImg();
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
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.phone_layout:
				if (!Utils.isEmpty(parlourBean.telephone)) {
					// ACTION_CALL dials the number directly; it is only built when a telephone
					// value exists.
					Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+parlourBean.telephone));
					startActivity(intent);
				}
				break;
			case R.id.bt:
				
				boolean isChoose = false;
				// Stops at the first chosen item; since InitItems allows at most one, this only
				// checks that one is chosen.
				for (ItemBean itemBean:parlourBean.itemBeans) {
					if (itemBean.isChoose) {
						isChoose = true;
						break;
					}
				}
				if (isChoose) {
					Intent intent = new Intent(mSelfAct, RoomServiceInfoAct2.class);
					// The whole bean goes on, including each item's isChoose flag and clock count.
					intent.putExtra("DATA", parlourBean);
					mSelfAct.startActivity(intent);
				}else {
					CMessage.Show(mSelfAct, "请选择一个项目");
				}
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.title_action:
				// The current flag picks remove or add; the flag and icon change only in the
				// success handler, so a failed request leaves both as they were.
				if (parlourBean.is_favorite) {
					PostUtil.delParlourFavorite(parlourBean.parlour_id, new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							mSelfAct.waittingDialog.dismiss();
							parlourBean.is_favorite = false;
							title_action.setImageResource(R.drawable.icon_user_unlike);
						}
						
						@Override
						public void start() {
							// start shows the waiting dialog and both success and fail dismiss it.
							mSelfAct.waittingDialog.setMessage("取消收藏");
							mSelfAct.waittingDialog.show();
						}
						
						@Override
						public void fail() {
							mSelfAct.waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "取消收藏失败");
						}
					});
				}else {
					PostUtil.addParlourFavorite(parlourBean.parlour_id, new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							mSelfAct.waittingDialog.dismiss();
							parlourBean.is_favorite = true;
							title_action.setImageResource(R.drawable.icon_user_like);
						}
						
						@Override
						public void start() {
							mSelfAct.waittingDialog.setMessage("正在收藏");
							mSelfAct.waittingDialog.show();
						}
						
						@Override
						public void fail() {
							mSelfAct.waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "收藏失败");
						}
					});
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds every row from parlourBean.itemBeans; it is called again after each choice or count
	 * change, so rows hold no state of their own beyond the open edit panel.
	 */
	public LinearLayout InitItems() {
		LinearLayout layout_items = (LinearLayout) findViewById(R.id.main);
		// Clearing first keeps repeated calls from stacking duplicate rows.
		layout_items.removeAllViews();
		if (parlourBean.itemBeans.size() > 0) {
			layout_items.setVisibility(View.VISIBLE);
			int i=0;
			for (final ItemBean item : parlourBean.itemBeans) {
				// i counts from 1, so it equals the list size on the last item.
				i++;
				View layout = LayoutInflater.from(mSelfAct).inflate(R.layout.massagist_info_item, null);
				layout_items.addView(layout);
				final View line = layout.findViewById(R.id.line);
				final View layout_summary = layout.findViewById(R.id.layout_summary);
				final View layout_edit = layout.findViewById(R.id.layout_edit);
				// No divider after the last item
				if (i == parlourBean.itemBeans.size()) {
					line.setVisibility(View.GONE);
				}
				ImageView img_choose = (ImageView) layout.findViewById(R.id.img_choose);
				TextView text_name = (TextView) layout.findViewById(R.id.text_name);
				TextView text_duration = (TextView) layout.findViewById(R.id.text_duration);
				TextView text_price = (TextView) layout.findViewById(R.id.text_price);
				TextView text_summary = (TextView) layout.findViewById(R.id.text_summary);
				TextView text_edit = (TextView) layout.findViewById(R.id.text_edit);
				TextView text_cancel = (TextView) layout.findViewById(R.id.text_cancel);
				TextView text_ok = (TextView) layout.findViewById(R.id.text_ok);
				final TextView text_clock_mid = (TextView) layout.findViewById(R.id.text_clock_mid);
				ImageView img_minus = (ImageView) layout.findViewById(R.id.img_minus);
				ImageView img_add = (ImageView) layout.findViewById(R.id.img_add);
				
				
				text_name.setText(item.name);
				text_duration.setText(item.duration+"分钟");
				// Shows the total for the chosen count; e.g. price 98 with clock 2 shows 196.
				text_price.setText(item.price*item.clock+"元");
				text_summary.setText(item.summary);
				text_edit.setText("x"+item.clock);
				text_clock_mid.setText(item.clock+"");
				
				text_edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						layout_summary.setVisibility(View.GONE);
						layout_edit.setVisibility(View.VISIBLE);
						// Opening the editor resets the counter to the stored count, dropping any
						// value left from a cancelled edit.
						text_clock_mid.setText(item.clock+"");
					}
				});
				// Clock count is kept between 1 and 5
				img_minus.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The counter text is the working value; item.clock changes only when OK
						// is pressed, so Cancel discards it.
						int c = Integer.parseInt(text_clock_mid.getText().toString());
						c--;
						if (c < 1) {
							c = 1;
						}
						text_clock_mid.setText(c + "");
					}
				});
				img_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int c = Integer.parseInt(text_clock_mid.getText().toString());
						c++;
						if (c > 5) {
							c = 5;
						}
						text_clock_mid.setText(c + "");
					}
				});
				text_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						layout_summary.setVisibility(View.VISIBLE);
						layout_edit.setVisibility(View.GONE);
					}
				});
				// OK keeps the count and redraws the rows with it
				text_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stores the count and rebuilds so the price and "x" label show it.
						item.clock = Integer.parseInt(text_clock_mid.getText().toString());
						InitItems();
					}
				});
				
				
				if (item.isChoose) {
					img_choose.setImageResource(R.drawable.icon_select);
				}else {
					img_choose.setImageResource(R.drawable.icon_select_un);
				}
				
				// Single selection: toggle this item, clear all others
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean isChoose = true;
												
						// The new state is read before the loop below clears every item, this one
						// included; tapping an already chosen item leaves no item chosen.
						if (item.isChoose) {
							isChoose = false;
						}else {
							isChoose = true;
						}
						
						
						for (ItemBean item2:parlourBean.itemBeans) {
							item2.isChoose = false;
						}
						
						item.isChoose = isChoose;
						InitItems();
					}
				});
			}
			
		}else {
			// With no items the container is hidden rather than left empty.
			layout_items.setVisibility(View.GONE);
		}
		return layout_items;
	}

}
