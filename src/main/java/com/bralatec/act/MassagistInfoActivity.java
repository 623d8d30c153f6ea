/*
 * Shows one therapist's detail screen, fetched asynchronously by the id passed in the "DATA"
 * extra, and lets the user favorite them, pick services with a per-service count from 1 to 5, and
 * start booking. onCreate sets up the static views at once, while InitData and InitItems fill the
 * rest only after the detail request succeeds, so bean stays null until then. Each service row
 * changes its shared ItemBean (isChoose, clock), and initSumUp, the booking button and
 * onActivityResult all read those same fields. Booking goes to a time picker, whose result
 * forwards the date, clock and selected items to the reservation screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.bralatec.xml.BllMassagistDetail;

import java.util.ArrayList;

public class MassagistInfoActivity extends BaseActivity {
	/**
	 * Null until the detail request succeeds; click handlers that need it check for null first.
	 */
	public MassagistBean bean;
	String massagist_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massagist_info);
		// Throws if the launching intent carries no extras; the id string is reused by every later
		// request and forwarded screen.
		massagist_id = getIntent().getExtras().getString("DATA");
		// Only success is handled; on failure the screen keeps its layout defaults and bean
		// remains null.
		PostUtil.getMassagistDetail(massagist_id, new PostUtil.PostListenr() {

			public void success(Object obj) {
				bean = ((BllMassagistDetail) obj).bean;
				InitData();
			}

			public void start() {

			}

			public void fail() {

			}
		});
		// Runs right after the request is issued, without waiting for it, so the header and
		// buttons respond even before data arrives.
		InitView();
	}

	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("\u6280\u5e08\u8be6\u60c5");
		((ImageView) findViewById(R.id.title_action)).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.title_action).setOnClickListener(onClickListener);
		findViewById(R.id.text_chimes).setOnClickListener(onClickListener);
		findViewById(R.id.text_mast).setOnClickListener(onClickListener);
		findViewById(R.id.comment_layout).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
	}

	private void InitData() {
		// Guards against a response whose parsed bean is null.
		if (bean == null) {
			return;
		}
		final ImageView head_img = (ImageView) findViewById(R.id.head_img);
		if (!Utils.isEmpty(bean.avatar_path)) {
			// The cache path is derived from the same avatar path, and the target size is 112 dp
			// converted to pixels for this device's density.
			AsyncLoadImage.getInstance(this).loadImageSquare(head_img, bean.avatar_path,
					UriConfig.getImageSavePath(bean.avatar_path), Utils.dipTopx(this, 112), true);
		} else {
			head_img.setImageResource(R.drawable.mr_image);
		}
		TextView text_sex = (TextView) findViewById(R.id.text_sex);
		// Only the value 1 selects the first label; any other value, including 0, shows the
		// second.
		if (bean.gender == 1) {
			text_sex.setText("\u7537");
		} else {
			text_sex.setText("\u5973");
		}
		final ImageView img_like = (ImageView) findViewById(R.id.img_like);
		if (bean.is_favorite) {
			img_like.setImageResource(R.drawable.icon_user_like);
		} else {
			img_like.setImageResource(R.drawable.icon_user_unlike);
		}
		img_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean flag picks the request: a favorite is removed, anything else is added.
				// The flag and icon change only in success, so a failed request leaves both as
				// they were and shows a message instead. The progress dialog opens in start and
				// closes on both outcomes.
				if (bean.is_favorite) {
					PostUtil.delFavoriteMassigist(massagist_id, new PostUtil.PostListenr() {

						@Override
						public void success(Object obj) {
							waittingDialog.dismiss();
							bean.is_favorite = false;
							img_like.setImageResource(R.drawable.icon_user_unlike);
						}

						@Override
						public void start() {
							waittingDialog.setMessage("\u53d6\u6d88\u6536\u85cf");
							waittingDialog.show();
						}

						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
						}
					});

				} else {
					PostUtil.favoriteMassigist(massagist_id, new PostUtil.PostListenr() {

						@Override
						public void success(Object obj) {
							waittingDialog.dismiss();
							bean.is_favorite = true;
							img_like.setImageResource(R.drawable.icon_user_like);
						}

						@Override
						public void start() {
							waittingDialog.setMessage("\u6b63\u5728\u6536\u85cf");
							waittingDialog.show();
						}

						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "\u6536\u85cf\u5931\u8d25");
						}
					});
				}
			}
		});
		TextView text_name = (TextView) findViewById(R.id.text_name);
		text_name.setText(bean.nickname);
		TextView type = (TextView) findViewById(R.id.type);
		// The age suffix is appended only when age is positive, so an age of 0 shows just the
		// grade.
		type.setText(bean.getGrade() + (bean.age > 0 ? "    " + bean.age + "\u5c81" : ""));
		TextView text_serve_number = (TextView) findViewById(R.id.text_serve_number);
		TextView text_parlour = (TextView) findViewById(R.id.text_parlour);
		if (bean.parlourBean != null) {
			text_parlour.setVisibility(View.VISIBLE);
			// Distance is shown only when positive; with no parlour the whole row is hidden.
			if (bean.getDistance() > 0) {
				text_parlour.setText("\u517b\u751f\u5c0f\u7ad9\uff1a" + bean.parlourBean.name + "   (" + bean.getDistance() + "\u7c73)");
			} else {
				text_parlour.setText("\u517b\u751f\u5c0f\u7ad9\uff1a" + bean.parlourBean.name);
			}
		} else {
			text_parlour.setVisibility(View.GONE);
		}
		TextView text_item = (TextView) findViewById(R.id.text_item);
		// Each name is followed by a separator character, then the last one is cut off, so names A
		// and B give A, separator, B. The size check makes the string non-empty before the
		// substring.
		if (bean.itemBeans.size() > 0) {
			text_item.setVisibility(View.VISIBLE);
			String strItem = "";
			for (ItemBean item : bean.itemBeans) {
				strItem += item.name + "\u3001";
			}
			strItem = strItem.substring(0, strItem.length() - 1);
			text_item.setText("\u9879\u76ee\uff1a" + strItem);
		} else {
			text_item.setVisibility(View.GONE);
		}
		TextView text_introduction = (TextView) findViewById(R.id.text_introduction);
		if (!Utils.isEmpty(bean.introduction)) {
			text_introduction.setVisibility(View.VISIBLE);
			text_introduction.setText("\u4ecb\u7ecd\uff1a" + bean.introduction);
		}else{
			text_introduction.setVisibility(View.GONE);
		}
		ImageView[] stars = { (ImageView) findViewById(R.id.star01), (ImageView) findViewById(R.id.star02),
				(ImageView) findViewById(R.id.star03), (ImageView) findViewById(R.id.star04),
				(ImageView) findViewById(R.id.star05) };
		// Score is truncated toward zero, so 3.7 fills the first three stars; the rest keep their
		// layout image while the text below shows the exact value.
		int starCount = (int) bean.score;
		for (int i = 0; i < starCount; i++) {
			stars[i].setImageResource(R.drawable.icon_star2);
		}
		TextView text_star = (TextView) findViewById(R.id.text_star);
		text_star.setText(String.valueOf(bean.score));
		TextView text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		text_comment_count.setText(bean.comment_count + "\u4eba\u8bc4\u4ef7");
		// Builds the interactive service rows from the same item list summarized above.
		InitItems();
	}

	/**
	 * Rebuilds every row from scratch; removeAllViews keeps repeated calls from stacking duplicate
	 * rows.
	 */
	public void InitItems() {
		LinearLayout layout_items = (LinearLayout) findViewById(R.id.layout_items);
		layout_items.removeAllViews();
		if (bean.itemBeans.size() > 0) {
			layout_items.setVisibility(View.VISIBLE);
		} else {
			layout_items.setVisibility(View.GONE);
			return;
		}
		// One-based counter so the divider of the last row can be hidden.
		int i = 0;
		for (final ItemBean item : bean.itemBeans) {
			i++;
			// Inflated without a parent, then added to the container.
			View layout = LayoutInflater.from(mSelfAct).inflate(R.layout.massagist_info_item, null);
			layout_items.addView(layout);
			final View line = layout.findViewById(R.id.line);
			final View layout_summary = layout.findViewById(R.id.layout_summary);
			final View layout_edit = layout.findViewById(R.id.layout_edit);
			if (i == bean.itemBeans.size()) {
				line.setVisibility(View.GONE);
			}
			final ImageView img_choose = (ImageView) layout.findViewById(R.id.img_choose);
			final TextView text_name = (TextView) layout.findViewById(R.id.text_name);
			final TextView text_duration = (TextView) layout.findViewById(R.id.text_duration);
			final TextView text_price = (TextView) layout.findViewById(R.id.text_price);
			final TextView text_summary = (TextView) layout.findViewById(R.id.text_summary);
			final TextView text_edit = (TextView) layout.findViewById(R.id.text_edit);
			final TextView text_cancel = (TextView) layout.findViewById(R.id.text_cancel);
			final TextView text_ok = (TextView) layout.findViewById(R.id.text_ok);
			final TextView text_clock_mid = (TextView) layout.findViewById(R.id.text_clock_mid);
			final ImageView img_minus = (ImageView) layout.findViewById(R.id.img_minus);
			final ImageView img_add = (ImageView) layout.findViewById(R.id.img_add);
			text_name.setText(item.name);
			text_duration.setText(String.valueOf(item.duration) + "\u5206\u949f");
			// Shown price is unit price times the item's clock count, e.g. 80 with 2 clocks shows
			// 160.
			text_price.setText(String.valueOf(item.price * item.clock) + "\u5143");
			text_summary.setText(item.summary);
			text_edit.setText("x" + item.clock);
			text_clock_mid.setText(String.valueOf(item.clock));
			text_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_summary.setVisibility(View.GONE);
					layout_edit.setVisibility(View.VISIBLE);
					// Resets the stepper to the committed count, discarding any value left from a
					// cancelled edit.
					text_clock_mid.setText(String.valueOf(item.clock));
				}
			});
			img_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stepper keeps its working value only in the middle text, parsed back on
					// each tap; the result is clamped to at least 1.
					int clock = Integer.parseInt(text_clock_mid.getText().toString());
					clock--;
					if (clock < 1) {
						clock = 1;
					}
					text_clock_mid.setText(String.valueOf(clock));
				}
			});
			img_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int clock = Integer.parseInt(text_clock_mid.getText().toString());
					clock++;
					// Upper bound of 5 clocks per item.
					if (clock > 5) {
						clock = 5;
					}
					text_clock_mid.setText(String.valueOf(clock));
				}
			});
			text_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel only swaps panels; item.clock stays unchanged, so the staged value is
					// dropped.
					layout_summary.setVisibility(View.VISIBLE);
					layout_edit.setVisibility(View.GONE);
				}
			});
			text_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Commits the staged count to the shared item, refreshes the row's count and
					// price, then the totals, which read item.clock.
					int clock = Integer.parseInt(text_clock_mid.getText().toString());
					layout_summary.setVisibility(View.VISIBLE);
					layout_edit.setVisibility(View.GONE);
					item.clock = clock;
					text_edit.setText("x" + item.clock);
					text_price.setText(String.valueOf(item.price * item.clock) + "\u5143");
					initSumUp();
				}
			});
			if (item.isChoose) {
				img_choose.setImageResource(R.drawable.icon_select);
			} else {
				img_choose.setImageResource(R.drawable.icon_select_un);
			}
			// Tapping anywhere on the row toggles selection; the totals and the booking button
			// both read isChoose.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.isChoose = !item.isChoose;
					if (item.isChoose) {
						img_choose.setImageResource(R.drawable.icon_select);
					} else {
						img_choose.setImageResource(R.drawable.icon_select_un);
					}
					initSumUp();
				}
			});
		}
	}

	/**
	 * Within this class it runs only after a row toggle or a confirmed count, so totals are not
	 * filled at load. Only selected items count: one at 100 with 2 clocks and one at 80 with 1
	 * clock give 2 services, 3 clocks and a total of 280.
	 */
	public void initSumUp() {
		TextView text_result01 = (TextView) findViewById(R.id.text_result01);
		TextView text_result02 = (TextView) findViewById(R.id.text_result02);
		TextView text_result03 = (TextView) findViewById(R.id.text_result03);
		int server_num = 0;
		int clock_num = 0;
		int price_aggregate = 0;
		for (ItemBean item : bean.itemBeans) {
			if (item.isChoose) {
				server_num++;
				clock_num += item.clock;
				price_aggregate += item.clock * item.price;
			}
		}
		text_result01.setText(String.valueOf(server_num) + "\u79cd\u670d\u52a1");
		text_result02.setText(String.valueOf(clock_num) + "\u4e2a\u949f");
		text_result03.setText("\u5408\u8ba1: " + String.valueOf(price_aggregate) + " \u5143");
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// Opens the schedule view with only the id, so it works even before the details load.
			case R.id.text_chimes: {
				Intent intent = new Intent(mSelfAct, BespeakTimeSeeActivity.class);
				intent.putExtra("DATA", massagist_id);
				startActivity(intent);
				break;
			}
			case R.id.text_mast:
				if (bean != null) {
					Intent intent = new Intent(mSelfAct, SendMindActivity.class);
					// Passes the whole bean object to the next screen.
					intent.putExtra("DATA", bean);
					startActivity(intent);
				}
				break;
			case R.id.bt:
				if (bean != null) {
					boolean isChoose = false;
					// For example, a selected 60-minute item with 2 clocks plus a 30-minute item
					// with 1 clock gives 150.
					int duration = 0;
					// Duration is the sum of each selected item's duration times clock.
					for (ItemBean item : bean.itemBeans) {
						if (item.isChoose) {
							duration += item.duration * item.clock;
							isChoose = true;
						}
					}
					// With nothing selected a message is shown and break leaves the switch without
					// navigating.
					if (!isChoose) {
						CMessage.Show(mSelfAct, "\u60a8\u9700\u8981\u9009\u62e9\u4e00\u4e2a\u9879\u76ee");
						break;
					}
					Intent intent = new Intent(mSelfAct, BespeakTimeActivity.class);
					intent.putExtra("DATA", massagist_id);
					intent.putExtra("DURATION", duration);
					// The result-code constant doubles as the request code; onActivityResult
					// matches on the result code the picker returns instead.
					startActivityForResult(intent, BespeakTimeActivity.RESULT_CODE);
				}
				break;
			case R.id.comment_layout:
				Intent intent = new Intent(mSelfAct, CommentListActivity.class);
				intent.putExtra("DATA", massagist_id);
				startActivity(intent);
				break;
			case R.id.title_action:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, so any child returning this code triggers the forward,
		// whatever request started it.
		switch (resultCode) {
		case BespeakTimeActivity.RESULT_CODE:
			// Date and clock arrive as strings and are forwarded unchanged.
			String date = data.getExtras().getString("DATE");
			String clock = data.getExtras().getString("CLOCK");
			Intent intent = new Intent(mSelfAct, ReservationMassagistActivity.class);
			intent.putExtra("DATE", date);
			intent.putExtra("CLOCK", clock);
			intent.putExtra("MASSAGEIST_ID", massagist_id);
			// Gathers only selected items, carrying the clock counts committed in their rows.
			ArrayList<ItemBean> items = new ArrayList<ItemBean>();
			for (ItemBean item : bean.itemBeans) {
				if (item.isChoose) {
					items.add(item);
				}
			}
			intent.putExtra("ITEMS", items);
			startActivityForResult(intent, 1000);
			// Finishes right after launching the reservation screen, so this screen is gone once
			// that one opens.
			finish();
			break;
		}
	}
}
