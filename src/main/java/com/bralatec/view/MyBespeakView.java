/*
 * Lists the user's bookings as one row per OrderBean, choosing each row's action buttons from the
 * order's state. setData replaces the list and triggers a redraw. getView fills the text fields,
 * joins the order's items into one multi-line string, decides which of the three buttons are
 * visible, and attaches click handlers that capture that row's bean. The handlers open
 * SendMindActivity, ComplainActivity or CommentActivity, or place a call to the service number.
 */
package com.bralatec.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.ar.bll.OrderBean;
import com.bralatec.act.R;
import com.bralatec.act.SendMindActivity;
import com.bralatec.act.UriConfig;
import com.bralatec.user.act.CommentActivity;
import com.bralatec.user.act.ComplainActivity;

import java.util.ArrayList;

public class MyBespeakView extends RelativeLayout{
	private ListView listView;
	ArrayList<OrderBean> beans = new ArrayList<OrderBean>();
	public void setData(ArrayList<OrderBean> beans)
	{
		this.beans = beans;
		adapter.notifyDataSetChanged();
	}
    public MyBespeakView(Context context) {
		super(context);
		InitView();
	}
    
    BaseAdapter adapter = new BaseAdapter()
    {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if( view == null )
			{
			    view =View.inflate(getContext(), R.layout.item_my_bespeak, null);
			}
			// The bean is final so that the listeners created below can capture it. Each call
			// replaces those listeners, so a recycled row never acts on an older order.
			final OrderBean bean = beans.get(position);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_state = (TextView) view.findViewById(R.id.text_state);
			TextView text_phone= (TextView) view.findViewById(R.id.text_phone);
			TextView text_item = (TextView) view.findViewById(R.id.text_item);
			TextView text_time= (TextView) view.findViewById(R.id.text_time);
			TextView text_payment = (TextView) view.findViewById(R.id.text_payment);
			TextView text_order_number= (TextView) view.findViewById(R.id.text_order_number);
			TextView bt_01= (TextView) view.findViewById(R.id.bt_01);
			TextView bt_02= (TextView) view.findViewById(R.id.bt_02);
			TextView bt_03= (TextView) view.findViewById(R.id.bt_03);
			
			text_name.setText(bean.nameStr);
			text_state.setText(bean.getState());
			text_time.setText("预约时间   "+bean.timeStr);
			// Paid orders show the amount after the paid label, and unpaid orders show only the
			// unpaid label.
			text_payment.setText(bean.isPaid?"以付款   "+bean.amount:"未付款");
			text_order_number.setText("订单号   "+bean.order_id);
			String itemStr = "";
			// Each item becomes one line ending in CRLF. For item A (price 50, clock 1) and item B
			// (price 80, clock 2) the result is "A  50元  1个钟\r\nB  80元  2个钟" once trim drops the
			// final line break. An order with no items gives an empty string, but itemBeans itself
			// must not be null.
			for (ItemBean itemBean : bean.itemBeans) {
				itemStr += itemBean.name+"  "+ itemBean.price+"元  "+itemBean.clock+"个钟\r\n";
			}
			itemStr = itemStr.trim();
			text_item.setText(itemStr);
			// The state must not be null, since equals is called on it. A finished order shows all
			// three buttons, with bt_03 set up for commenting. bt_01 is hidden when no massagist
			// is attached, because its handler would then do nothing.
			if (bean.state.equals("finished")) {
				bt_01.setVisibility(View.VISIBLE);
				bt_02.setVisibility(View.VISIBLE);
				bt_03.setVisibility(View.VISIBLE);
				bt_03.setText("评价");
				if (Utils.isEmpty(bean.massagist_id)) {
					bt_01.setVisibility(View.INVISIBLE);
				}
			}
			else if (bean.state.equals("paid")||bean.state.equals("accepted")) {
				bt_01.setVisibility(View.INVISIBLE);
				bt_02.setVisibility(View.INVISIBLE);
				bt_03.setVisibility(View.VISIBLE);
				bt_03.setText("催单");
			}
			else {
				bt_01.setVisibility(View.INVISIBLE);
				bt_02.setVisibility(View.INVISIBLE);
				bt_03.setVisibility(View.INVISIBLE);
			}
			bt_01.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.isEmpty(bean.massagist_id)) {
						// Only the massagist id is sent, wrapped in an otherwise empty
						// MassagistBean.
						MassagistBean massagistBean = new MassagistBean();
						massagistBean.massagist_id = bean.massagist_id;
						Intent intent = new Intent(getContext(), SendMindActivity.class);
						intent.putExtra("DATA", massagistBean);
						getContext().startActivity(intent);
					}
				}
			});
			bt_02.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ComplainActivity.class);
					intent.putExtra("DATA", bean.order_id);
					getContext().startActivity(intent);
				}
			});
			bt_03.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state is checked again at click time. For any state other than
					// "finished", the click dials UriConfig.Service_phone.
					if (bean.state.equals("finished")) {
						if (!Utils.isEmpty(bean.massagist_id)) {
							Intent intent = new Intent(getContext(), CommentActivity.class);
							intent.putExtra("DATA", bean.massagist_id);
							getContext().startActivity(intent);
						}
					}else {
						// ACTION_CALL starts the call without the dialer's confirmation step and
						// needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+UriConfig.Service_phone)); 
						getContext().startActivity(intent); 
					}
				}
			});
			return view;
		}
    	
    };
    private void InitView()
    {
		setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    listView = new ListView(getContext());
	    listView.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    listView.setDividerHeight(0);
	    listView.setSelector(R.drawable.select_white);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

			}
		});
	    addView(listView);
    }
}
