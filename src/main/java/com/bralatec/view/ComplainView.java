/*
 * Shows complaint entries in a full-size ListView. Each row lists the order number, nickname,
 * order time, amount paid, complaint time and one line per ordered item. setData replaces the
 * public beans list and notifies the adapter, whose getView reads whatever list is current.
 */
package com.bralatec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ar.bll.ComplaintsBean;
import com.ar.bll.ItemBean;
import com.bralatec.act.R;

import java.util.ArrayList;

public class ComplainView extends RelativeLayout {
	private ListView listView;
	/**
	 * Public and replaced wholesale by setData; changes made through this field show only after
	 * the adapter is notified.
	 */
	public ArrayList<ComplaintsBean> beans = new ArrayList<ComplaintsBean>();

	public ComplainView(Context context) {
		super(context);
		InitView();
	}

	public void setData(ArrayList<ComplaintsBean> beans) {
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
		listView.setSelector(R.drawable.select_white);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		addView(listView);
	}

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;
			if (convertView == null) {
				// Recycled rows are safe because every text below is set for each row.
				layout = inflate(getContext(), R.layout.item_my_complain, null);
			} else {
				layout = convertView;
			}
			ComplaintsBean bean = beans.get(position);
			TextView text_name = (TextView)layout.findViewById(R.id.text_name);
			TextView text_state = (TextView)layout.findViewById(R.id.text_state);
			TextView text_order = (TextView)layout.findViewById(R.id.text_order);
			TextView text_item = (TextView)layout.findViewById(R.id.text_item);
			TextView text_time = (TextView)layout.findViewById(R.id.text_time);
			TextView text_payment = (TextView)layout.findViewById(R.id.text_payment);
			TextView text_time2 = (TextView)layout.findViewById(R.id.text_time2);

			text_order.setText("订单号   "+bean.order_id);
			text_name.setText("技   师   "+bean.nickname);
			// Every row gets the same fixed status text; no bean field feeds it.
			text_state.setText("未受理");
			text_time.setText("订单时间   "+bean.order_created);
			text_payment.setText("以付款   "+bean.amount);
			text_time2.setText("投诉时间   "+bean.created);
			// Builds one line per item joined by \r\n, and trim drops the trailing break. Item A
			// at price 50 with 1 clock followed by B at 80 with 2 gives "A  50元  1个钟", a break,
			// then "B  80元  2个钟". An empty item list gives empty text.
			String itemStr = "";
			for(ItemBean itemBean : bean.itemBeans){
				itemStr += itemBean.name+"  "+itemBean.price+"元  "+itemBean.clock+"个钟\r\n";
			}
			itemStr = itemStr.trim();
			text_item.setText(itemStr);
			return layout;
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
}
