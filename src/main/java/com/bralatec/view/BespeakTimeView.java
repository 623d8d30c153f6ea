/*
 * Shows a grid of 24 booking time slots in four columns, built the same way as the read-only grid,
 * with single selection added. A tap on an available slot clears every choice and marks the tapped
 * slot chosen. It then stores the 0-based position as this view's tag and calls the registered
 * listener with the view, so the listener reads the slot with getTag. setData marks slots
 * unavailable by 1-based number, and clear removes the choice but keeps availability.
 */
package com.bralatec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.util.Utils;
import com.ar.bll.BespeakTimeBean;
import com.bralatec.act.R;

import java.util.ArrayList;

public class BespeakTimeView extends GridView {

	/**
	 * One bean per slot, in display order; slot number n is at index n - 1, and the tag position
	 * equals that index.
	 */
	ArrayList<BespeakTimeBean> beans = new ArrayList<BespeakTimeBean>();

	View.OnClickListener onClickListener;

	/**
	 * getItem returns null and getItemId returns 0, so cells are identified only by position.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = BespeakTimeView.this.inflate(getContext(),
						R.layout.item_bespeak_time, null);
			}

			TextView text_time = (TextView) view.findViewById(R.id.text_time);

			BespeakTimeBean bean = beans.get(position);

			text_time.setText(bean.time);

			// Unavailable and chosen slots share the orange background.
			if (!bean.isUsable)
				text_time.setBackgroundResource(R.drawable.button_orange);
			else {
				if (bean.isChoose) {
					text_time.setBackgroundResource(R.drawable.button_orange);
				} else {
					text_time
							.setBackgroundResource(R.drawable.button_blue_line);
				}
			}

			return view;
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
			return beans.size();
		}
	};

	public BespeakTimeView(Context context) {
		super(context);
		InitView();
	}

	/**
	 * Numbers outside 1 to 24 are skipped, and repeats do no harm. Slots are never made available
	 * again, and a slot that is already chosen keeps its isChoose flag.
	 */
	public void setData(ArrayList<Integer> times) {
		for (int i : times) {
			if (i > 0 && i <= beans.size()) {
				beans.get(i - 1).isUsable = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * One listener at a time; a later call replaces it, and null stops the notifications.
	 */
	public void setClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Removes any choice without calling the listener.
	 */
	public void clear(){
		for(BespeakTimeBean bean:beans){
			bean.isChoose = false;
		}
		adapter.notifyDataSetChanged();
	}

	private void InitView() {
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		for (int i = 0; i < 24; i++) {
			BespeakTimeBean bean = new BespeakTimeBean();
			bean.time = Utils.timeToString(120 * 60 + i * 30 * 60, "HH:mm",
					false);
			bean.isUsable = true;
			beans.add(bean);
		}

		setPadding(Utils.dipTopx(getContext(), 12), 0,
				Utils.dipTopx(getContext(), 12), 0);
		setSelector(R.drawable.transblock);
		setHorizontalSpacing(Utils.dipTopx(getContext(), 0));
		setVerticalSpacing(Utils.dipTopx(getContext(), 0));
		setNumColumns(4);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BespeakTimeBean bean = beans.get(position);
				// Taps on unavailable slots change nothing and do not reach the listener.
				if (!bean.isUsable)
					return;
				// All choices are cleared before the tapped slot's flag is read, so after a tap at
				// most one slot is chosen: the tapped one.
				for (BespeakTimeBean b : beans) {
					b.isChoose = false;
				}
				if (bean.isChoose) {
					bean.isChoose = false;
					adapter.notifyDataSetChanged();
				} else {
					bean.isChoose = true;
					adapter.notifyDataSetChanged();
				}
				
				if (onClickListener != null) {
					// The tag is set before the call, so the listener can read the tapped position
					// from the view it receives.
					BespeakTimeView.this.setTag(position);
					onClickListener.onClick(BespeakTimeView.this);
				}
			}
		});
		setAdapter(adapter);
	}
}
