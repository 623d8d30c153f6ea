/*
 * Shows comment entries in a full-size ListView with no dividers. Each row shows up to five filled
 * stars, the creation time and the text. setData swaps the list that the adapter reads and tells
 * the list to redraw.
 */
package com.bralatec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.Utils;
import com.ar.bll.MassagistCommentBean;
import com.bralatec.act.R;

import java.util.ArrayList;

public class CommentListView extends RelativeLayout {
	private ListView listView;
	public CommentListView(Context context) {
		super(context);
		InitView();
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it appear after the next notify.
	 */
	public void setData(ArrayList<MassagistCommentBean> beans){
		this.beans = beans;
		adapter.notifyDataSetChanged();
	}

	private void InitView() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView = new ListView(getContext());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.transblock);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		addView(listView);
	}

	/**
	 * Field initialisers run before the constructor body, so beans and adapter exist when InitView
	 * binds the adapter. Until setData is called the list is empty.
	 */
	ArrayList<MassagistCommentBean> beans = new ArrayList<MassagistCommentBean>();
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;
			if (convertView == null) {
				layout = inflate(getContext(), R.layout.item_comment, null);
			} else {
				layout = convertView;
			}
			MassagistCommentBean bean = beans.get(position);
			ImageView[] stars = {(ImageView)layout.findViewById(R.id.star01),
					(ImageView)layout.findViewById(R.id.star02),
					(ImageView)layout.findViewById(R.id.star03),
					(ImageView)layout.findViewById(R.id.star04),
					(ImageView)layout.findViewById(R.id.star05)};
			TextView name = (TextView)layout.findViewById(R.id.name);
			TextView msg = (TextView)layout.findViewById(R.id.msg);
			// All five stars are reset first because a recycled row still shows the previous row's
			// stars. A star value of 3 fills stars 0 to 2; 0 or less leaves all of them hollow,
			// and above 5 runs past the array.
			stars[0].setImageResource(R.drawable.icon_star_hollow2);
			stars[1].setImageResource(R.drawable.icon_star_hollow2);
			stars[2].setImageResource(R.drawable.icon_star_hollow2);
			stars[3].setImageResource(R.drawable.icon_star_hollow2);
			stars[4].setImageResource(R.drawable.icon_star_hollow2);
			int starCount = bean.star;
			for(int i=0;i<starCount;++i){
				stars[i].setImageResource(R.drawable.icon_star2);
			}
			// The name view shows the creation time, not a name.
			name.setText(Utils.timeToString(bean.created, "yyyy年MM月dd日 HH:mm",false));
			msg.setText(bean.content);
			return layout;
		}

		// A fixed id and a null item; the click listener ignores both.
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
	};
}
