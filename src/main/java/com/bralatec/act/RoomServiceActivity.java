/*
 * Lists parlours in a grid and opens the detail screen for the one tapped. onCreate builds the
 * views, then, if a stored latitude/longitude pair exists, requests the parlour list for it; on
 * success the static beans list is replaced and the adapter redraws every cell from it. Tapping a
 * cell sends that ParlourBean to RoomServiceInfoAct under the "DATA" extra, and the back button
 * closes the activity.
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
import com.android.util.PersistenceDataUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.ParlourBean;
import com.bralatec.xml.BllParlourList;

import java.util.ArrayList;

public class RoomServiceActivity extends BaseActivity {

	/**
	 * Static, so the list outlives this activity and is shared by every instance; a new screen
	 * shows the last loaded list until its own request succeeds.
	 */
	public static ArrayList<ParlourBean>beans = new ArrayList<ParlourBean>();
	
	GridView grid_view;
	/**
	 * Draws one cell per entry of beans, reading the list at draw time so a replaced list shows
	 * after notifyDataSetChanged.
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
			View v = convertView;
			if (v==null) {
				// A recycled cell is reused as is, so every field below is set on each call rather
				// than only on inflation.
				v = LayoutInflater.from(mSelfAct).inflate(R.layout.item_room_service, null);
			}
			ImageView img =(ImageView) v.findViewById(R.id.img);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView des = (TextView) v.findViewById(R.id.des);
			TextView place = (TextView) v.findViewById(R.id.place);
			
			ParlourBean parlourBean = beans.get(position);
			
			// The image is half the screen width minus a margin on each side; e.g. with a width of
			// 1080 and dipTopx values of 48 and 192 it is 492 by 348.
			img.setLayoutParams(new LinearLayout.LayoutParams(Utils.getWidthPixels(mSelfAct)/2-Utils.dipTopx(mSelfAct, 16), Utils.getWidthPixels(mSelfAct)/2-Utils.dipTopx(mSelfAct, 64)));
			
			if (!Utils.isEmpty(parlourBean.logo_path)) {
				AsyncLoadImage.getInstance(mSelfAct).loadImage(img, parlourBean.logo_path, UriConfig.getImageSavePath(parlourBean.logo_path),  Utils.dipTopx(mSelfAct, 512)*1024,false);
			}else {
				// Recycled cells may still hold another parlour's logo, so the fixed drawable is
				// set whenever there is no logo path.
				img.setImageResource(R.drawable.transblock);
			}
			name.setText(parlourBean.name);
			// Item names joined with "、", trailing separator dropped
			String itemStr = "";
			for (ItemBean bean: parlourBean.itemBeans) {
				itemStr +=bean.name+"、";
			}
			// With no items the string stays empty and the trim is skipped, so substring is never
			// called with an end of -1.
			if (!Utils.isEmpty(itemStr)) {
				itemStr = itemStr.substring(0,itemStr.length()-1);
			}
			des.setText(itemStr);
			place.setText(parlourBean.address);
			return v;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physiotherapy);
		InitView();
		
		// Without a stored position no request is made and the grid shows whatever beans already
		// holds.
		double latlon[] = PersistenceDataUtil.getLatLon(mSelfAct);
		if (latlon!=null) {
			PostUtil.getParlourList("home",latlon[0],latlon[1], new PostUtil.PostListenr() {
				
				@Override
				public void success(Object obj) {
					BllParlourList bll = (BllParlourList) obj;
					// The whole list is swapped for the response's list rather than merged into
					// it.
					beans = bll.beans;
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
	}

	private void InitView() {
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText("名店上门");
		ImageView imgAction = (ImageView) findViewById(R.id.title_action);
		imgAction.setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		
		grid_view = (GridView) findViewById(R.id.grid_view);
		grid_view.setAdapter(baseAdapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same beans list the adapter draws from.
				ParlourBean parlourBean = beans.get(position);
				Intent intent = new Intent(mSelfAct, RoomServiceInfoAct.class);
				intent.putExtra("DATA", parlourBean);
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
