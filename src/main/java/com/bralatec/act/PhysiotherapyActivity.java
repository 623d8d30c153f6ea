/*
 * Shows a grid of service items loaded from the server and opens a detail screen for the tapped
 * item. onCreate binds the views first and then requests the item list through PostUtil. On
 * success the static beans list is replaced and the adapter is told to redraw. The adapter and the
 * click handler both read beans by position, so they always work on the same list the grid last
 * drew.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.bralatec.xml.BllMassagistItems;

import java.util.ArrayList;

public class PhysiotherapyActivity extends BaseActivity{
	
	/**
	 * Static, so the list is shared by every instance of this activity and keeps its contents
	 * between openings; until the request succeeds the grid shows whatever it already holds, or
	 * nothing.
	 */
	public static ArrayList<ItemBean> beans = new ArrayList<>();
	
	GridView grid_view;
	
	/**
	 * Reads beans directly by position; the click handler does not go through getItem or getItemId
	 * but indexes beans itself.
	 */
	BaseAdapter baseAdapter = new BaseAdapter() {
		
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
			return beans.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when there is no recycled cell; a reused convertView is just
				// rebound below.
				convertView = LayoutInflater.from(mSelfAct).inflate(R.layout.item_physiotherapy, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView des = (TextView) convertView.findViewById(R.id.des);
			ItemBean itemBean = beans.get(position);
			// Square side is half the screen width minus 36dp, e.g. on a 1080-pixel-wide screen
			// where 36dp is 108px each side is 540 - 108 = 432px; the same size is passed to the
			// image loader.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.getWidthPixels(mSelfAct)/2-Utils.dipTopx(mSelfAct, 36),Utils.getWidthPixels(mSelfAct)/2-Utils.dipTopx(mSelfAct, 36));
			img.setLayoutParams(layoutParams);
			if (!Utils.isEmpty(itemBean.icon_path)) {
				AsyncLoadImage.getInstance(mSelfAct).loadImageSquare(img, itemBean.icon_path, UriConfig.getImageSavePath(itemBean.icon_path), Utils.getWidthPixels(mSelfAct)/2-Utils.dipTopx(mSelfAct, 36), false);
			}else {
				// Setting a fixed drawable when there is no icon path replaces any image left on a
				// recycled cell.
				img.setImageResource(R.drawable.transblock);	
			}
			name.setText(itemBean.name);
			// Shows the price followed by a per-clock unit.
			des.setText(itemBean.price+"元/钟");
			return convertView;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physiotherapy);
		InitView();
		PostUtil.getMassagistItems(new PostUtil.PostListenr() {
			
			@Override
			public void success(Object obj) {
				BllMassagistItems bllMassagistItems = (BllMassagistItems) obj;
				// Swaps the reference rather than appending, then notifies so the grid asks
				// getCount again.
				beans = bllMassagistItems.beans;
				baseAdapter.notifyDataSetChanged();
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
		((TextView)findViewById(R.id.title_text)).setText("专项理疗");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		
		grid_view = (GridView) findViewById(R.id.grid_view);
		grid_view.setAdapter(baseAdapter);
		
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the same beans list the adapter drew from; the whole bean goes
				// to the detail screen under "DATA".
				ItemBean itemBean = beans.get(position);
				Intent intent = new Intent(mSelfAct, PhysiotherapyInfoActivity.class);
				intent.putExtra("DATA", itemBean);
				mSelfAct.startActivity(intent);
			}
		});
	}
	
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
				default:
					break;
			}
		}
	};
}
