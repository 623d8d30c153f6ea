/*
 * Shows one parlour in a full-size ListView whose adapter always has two rows. Row 0 shows the
 * header: logo, name, distance, favourite toggle, address, call button and score stars. Row 1 is
 * the service list built by InitItems. setData swaps the bean and asks the adapter to rebuild, and
 * getView inflates a new view each time without reusing convertView. Tapping a service row toggles
 * its selection and recomputes the totals in initSumUp.
 */
package com.bralatec.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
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
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.ParlourBean;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

public class ParlourInfoView extends RelativeLayout{

	public ParlourInfoView(ParlourInfoAct context) {
		super(context);
		this.act = context;
		InitView();
	}

	private ListView listView;
	/**
	 * Starts as an empty bean, so the adapter can render before setData is called.
	 */
	public ParlourBean parlourBean = new ParlourBean();
	ParlourInfoAct act;
	/**
	 * notifyDataSetChanged makes both rows rebuild from the new bean, because getView reads
	 * parlourBean each time.
	 */
	public void setData(ParlourBean parlourBean){
		this.parlourBean = parlourBean;
		adapter.notifyDataSetChanged();
	}

	private void InitView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listView = new ListView(getContext());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.select_white);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		addView(listView);
	}

	/**
	 * getItem and getItemId return placeholders; getView works only from the row position.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header row. It is rebuilt from R.layout.item_parlour on every call, so its listeners
			// always close over the current bean.
			if(position == 0){
				View convertViews = inflate(getContext(), R.layout.item_parlour, null);
				ImageView head_img = (ImageView)convertViews.findViewById(R.id.head_img);
				TextView text_name = (TextView)convertViews.findViewById(R.id.text_name);
				TextView text_dis = (TextView)convertViews.findViewById(R.id.text_dis);
				final ImageView img_like = (ImageView)convertViews.findViewById(R.id.img_like);
				TextView text_des = (TextView)convertViews.findViewById(R.id.text_des);
				ImageView img_phone = (ImageView)convertViews.findViewById(R.id.img_phone);

				// An empty logo path shows the default circle instead of starting an image load.
				if(!Utils.isEmpty(parlourBean.logo_path)){
					AsyncLoadImage.getInstance(getContext()).loadImageRounded(head_img, parlourBean.logo_path, UriConfig.getImageSavePath(parlourBean.logo_path), Utils.dipTopx(getContext(), 62), false);
				}else{
					head_img.setImageResource(R.drawable.circle_default);
				}
				text_name.setText(parlourBean.name);
				text_dis.setText(parlourBean.getDistance()+"米");
				if(parlourBean.is_favorite){
					img_like.setImageResource(R.drawable.icon_user_like);
				}else {
					img_like.setImageResource(R.drawable.icon_user_unlike);
				}
				// Sends a remove or add request depending on the current flag. The wait dialog
				// opens in start() and closes in both success() and fail(). The flag and icon
				// change only on success, so a failed request leaves the old state.
				img_like.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(parlourBean.is_favorite){
							PostUtil.delParlourFavorite(parlourBean.parlour_id, new PostUtil.PostListenr() {
								@Override
								public void success(Object obj) {
									ParlourInfoView.this.act.waittingDialog.dismiss();
									parlourBean.is_favorite = false;
									img_like.setImageResource(R.drawable.icon_user_unlike);
								}

								@Override
								public void fail() {
									ParlourInfoView.this.act.waittingDialog.dismiss();
									CMessage.Show(getContext(), "取消收藏失败");
								}

								@Override
								public void start() {
									ParlourInfoView.this.act.waittingDialog.setMessage("取消收藏");
									ParlourInfoView.this.act.waittingDialog.show();
								}
							});

						}else{
							PostUtil.addParlourFavorite(parlourBean.parlour_id, new PostUtil.PostListenr() {
								@Override
								public void success(Object obj) {
									ParlourInfoView.this.act.waittingDialog.dismiss();
									parlourBean.is_favorite  = true;
									img_like.setImageResource(R.drawable.icon_user_like);
								}

								@Override
								public void fail() {
									ParlourInfoView.this.act.waittingDialog.dismiss();
									CMessage.Show(getContext(), "收藏失败");
								}

								@Override
								public void start() {
									ParlourInfoView.this.act.waittingDialog.setMessage("正在收藏");
									ParlourInfoView.this.act.waittingDialog.show();
								}
							});
						}
					}
				});
				text_des.setText(parlourBean.address);
				img_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty number does nothing. Otherwise ACTION_CALL dials the number
						// directly, which needs the call-phone permission.
						if(!Utils.isEmpty(parlourBean.telephone)){
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+parlourBean.telephone));
							getContext().startActivity(intent);
						}
					}
				});

				ImageView[] stars = {(ImageView)convertViews.findViewById(R.id.star01),
						(ImageView)convertViews.findViewById(R.id.star02),
						(ImageView)convertViews.findViewById(R.id.star03),
						(ImageView)convertViews.findViewById(R.id.star04),
						(ImageView)convertViews.findViewById(R.id.star05)};
				// The score is truncated toward zero: 3.7 lights the first three stars, and the
				// rest keep the layout's image.
				int starCount = (int)parlourBean.score;
				for (int i = 0; i < starCount; i++) {
					stars[i].setImageResource(R.drawable.icon_star2);
				}

				convertView = convertViews;
			}else{
				// Any position other than 0 gets the service list; with getCount at 2, that is
				// only row 1.
				convertView = InitItems();
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	};




	/**
	 * Builds one inflated row per ItemBean inside a padded vertical container. Each row's
	 * listeners capture its own item and views, and the container is hidden when there are no
	 * items.
	 */
	public LinearLayout InitItems(){
		LinearLayout layout_items = new LinearLayout(getContext());
		layout_items.setBackgroundResource(R.drawable.button_gray);
		layout_items.setOrientation(LinearLayout.VERTICAL);
		int padding = Utils.dipTopx(getContext(), 16);
		layout_items.setPadding(padding, padding, padding, padding);
		if(parlourBean.itemBeans.size() > 0){
			layout_items.setVisibility(View.VISIBLE);
			int i = 0;
			for (final ItemBean item : parlourBean.itemBeans) {
				// i counts from 1, so it equals the list size only on the last row, which then
				// hides its divider line.
				i++;
				final View layout = LayoutInflater.from(getContext()).inflate(R.layout.massagist_info_item, null);
				layout_items.addView(layout);
				final View line = layout.findViewById(R.id.line);
				final View layout_summary = layout.findViewById(R.id.layout_summary);
				final View layout_edit = layout.findViewById(R.id.layout_edit);
				if(i == parlourBean.itemBeans.size()){
					line.setVisibility(View.GONE);
				}
				final ImageView img_choose = (ImageView) layout.findViewById(R.id.img_choose);
				TextView text_name = (TextView) layout.findViewById(R.id.text_name);
				TextView text_duration = (TextView) layout.findViewById(R.id.text_duration);
				TextView text_price = (TextView) layout.findViewById(R.id.text_price);
				final TextView text_summary = (TextView) layout.findViewById(R.id.text_summary);
				final TextView text_edit = (TextView) layout.findViewById(R.id.text_edit);
				TextView text_cancel = (TextView) layout.findViewById(R.id.text_cancel);
				TextView text_ok = (TextView) layout.findViewById(R.id.text_ok);
				final TextView text_clock_mid = (TextView) layout.findViewById(R.id.text_clock_mid);
				ImageView img_minus = (ImageView) layout.findViewById(R.id.img_minus);
				ImageView img_add = (ImageView) layout.findViewById(R.id.img_add);
				text_name.setText(item.name);
				text_duration.setText(item.duration +"分钟");
				// The shown price is the unit price times the stored clock count: price 100 with
				// clock 2 shows "200元".
				text_price.setText((item.price*item.clock) +"元");
				text_summary.setText(item.summary);
				text_edit.setText("x"+item.clock);
				text_clock_mid.setText(item.clock+"");
				// Opens the edit panel and resets the counter to the item's stored clock,
				// discarding any earlier unconfirmed changes.
				text_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						layout_summary.setVisibility(View.GONE);
						layout_edit.setVisibility(View.VISIBLE);
						text_clock_mid.setText(item.clock+"");
					}
				});
				img_minus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The counter is parsed back from its own text and kept within 1..5. These
						// buttons change only the displayed number, not item.clock.
						int i = Integer.parseInt(text_clock_mid.getText().toString());
						i--;
						if(i < 1){
							i = 1;
						}
						text_clock_mid.setText(i+"");
					}
				});
				img_add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = Integer.parseInt(text_clock_mid.getText().toString());
						i++;
						if(i > 5){
							i = 5;
						}
						text_clock_mid.setText(i+"");
					}
				});
				// Cancel only swaps the panels back; the counter text is reset the next time edit
				// opens.
				text_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						layout_summary.setVisibility(View.VISIBLE);
						layout_edit.setVisibility(View.GONE);
					}
				});
				if(item.isChoose){
					img_choose.setImageResource(R.drawable.icon_select);
				}else{
					img_choose.setImageResource(R.drawable.icon_select_un);
				}
				// Tapping anywhere on the row flips the selection, updates the icon, and
				// recomputes the totals at once.
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						item.isChoose = !item.isChoose;
						if(item.isChoose){
							img_choose.setImageResource(R.drawable.icon_select);
						}else{
							img_choose.setImageResource(R.drawable.icon_select_un);
						}
						initSumUp();
					}
				});
			}
		}else{
			layout_items.setVisibility(View.GONE);
		}

		return layout_items;
	}

	/**
	 * Running totals for the selected items: service count, clock count and price. initSumUp
	 * refreshes them.
	 */
	int server_num = 0,clock_num = 0,price_aggregate = 0;

	/**
	 * Rebuilds all three totals from scratch over every item, so repeated calls never double
	 * count. Selected items (100 × 2) and (50 × 1) give 2 services, 3 clocks and 250. With nothing
	 * selected, all three are 0.
	 */
	public void initSumUp(){
		server_num = 0;
		clock_num = 0;
		price_aggregate = 0;
		for (ItemBean item : parlourBean.itemBeans) {
			if(item.isChoose){
				server_num ++;
				clock_num += item.clock;
				price_aggregate += (item.clock
						*item.price);
			}
		}
	}

}
