/*
 * Shows the detail of one chosen service item of a parlour, lets the user pick a count from 1 to
 * 5, and hands off to time booking. onCreate takes the parlour from the DATA extra and the first
 * item flagged isChoose. InitView fills the views and wires one shared click listener, and show
 * switches three tabs over a single content view. The bt button opens BespeakTimeActivity. Its
 * result is turned into a start timestamp, sent with the parlour and count to
 * ReservationParlourActivity, and then this screen closes.
 */
package com.bralatec.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.Utils;
import com.ar.bll.ItemBean;
import com.ar.bll.ParlourBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoomServiceInfoAct2 extends BaseActivity {

	ParlourBean parlourBean;
	ItemBean itemBean;
	ImageView img;
	/**
	 * Number of units ordered, kept between 1 and 5 by the minus and plus handlers. It multiplies
	 * the item price for the total and is sent as the CLOCK extra on reservation.
	 */
	int time=1;
	TextView text_name;
	TextView text_time;
	TextView text_price;
	TextView text_number;
	TextView text_result;
	TextView text_content;
	ImageView img_reduce,img_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_item_info);
		
		// Only the first item with isChoose set is used. InitView reads its fields right away, so
		// the incoming parlour must have one item marked.
		parlourBean=(ParlourBean)getIntent().getExtras().get("DATA");
		for(ItemBean itemBeanTemp:parlourBean.itemBeans){
			if(itemBeanTemp.isChoose){
				itemBean=itemBeanTemp;
				break;
			}
		}
	
		InitView();
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.layout01:
				show(0);
				break;
			case R.id.layout02:
				show(1);
				break;
			case R.id.layout03:
				show(2);
				break;
			// Minus never drops below 1: from 1 it goes to 0 and is reset to 1. The total is
			// recomputed as price times count, e.g. price 88 at count 3 shows 264.
			case R.id.img_reduce:
				time--;
				if(time<=0){
					time=1;
				}
				text_number.setText(String.valueOf(time));
				text_result.setText("合计: "+itemBean.price*time+" 元");
				break;
			// Plus stops at 5: a tap at 5 goes to 6 and is clamped back.
			case R.id.img_add:
				time++;
				if(time>=5){
					time=5;
				}
				text_number.setText(String.valueOf(time));
				text_result.setText("合计: "+itemBean.price*time+" 元");
				break;
			case R.id.bt:
				// The button only proceeds when some item in the parlour is flagged chosen. The
				// booking screen gets the item duration and is started with its own RESULT_CODE,
				// which onActivityResult checks for.
				boolean isChoose=false;
				for(ItemBean item:parlourBean.itemBeans){
					if(item.isChoose){
						isChoose=true;
						break;
					}
				}
				if(isChoose){
					Intent intent = new Intent(mSelfAct, BespeakTimeActivity.class);
					intent.putExtra("DURATION", itemBean.duration);
					startActivityForResult(intent, BespeakTimeActivity.RESULT_CODE);
				}else{
					CMessage.Show(mSelfAct, "请选择一个项目");
				}
				break;
				default:
				break;
			}
		}
	};
	
	private void InitView() {
		TextView title=((TextView)findViewById(R.id.title_text));
		title.setText("服务项目");
		text_name=(TextView)findViewById(R.id.text_name);
		text_time=(TextView)findViewById(R.id.text_time);
		text_price=(TextView)findViewById(R.id.text_price);
		text_number=(TextView)findViewById(R.id.text_number);
		text_result=(TextView)findViewById(R.id.text_result);
		text_content=(TextView)findViewById(R.id.text_content);
		text_name.setText(itemBean.name);
		text_time.setText(itemBean.duration+" 分钟");
		text_price.setText(itemBean.price+" 元");
		// The total shown at start uses the initial count of 1, so it equals the price.
		text_result.setText("合计: "+itemBean.price*time+" 元");
		img=(ImageView)findViewById(R.id.img);
		if(!Utils.isEmpty(itemBean.photo_path)){
			AsyncLoadImage.getInstance(mSelfAct).loadImage(img, itemBean.photo_path, 
				 UriConfig.getImageSavePath(itemBean.photo_path),Utils.dipTopx(mSelfAct, 512)*1024,false);
		}else{
			img.setImageResource(R.drawable.image_loading);
		}
		
		findViewById(R.id.title_action).setVisibility(View.GONE);
		// Every tappable view shares onClickListener, which dispatches by view id.
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.img_reduce).setOnClickListener(onClickListener);
		findViewById(R.id.img_add).setOnClickListener(onClickListener);
		findViewById(R.id.bt).setOnClickListener(onClickListener);
		
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		findViewById(R.id.layout03).setOnClickListener(onClickListener);
		// Tab 0 is selected on entry, so the content area starts with the item summary.
		show(0);
	}
	
	
	/**
	 * Resets all three tabs to the plain icon, black text and hidden underline, then highlights
	 * the one at position and fills text_content. Position 0 gives the item summary, and 1 and 2
	 * give fixed string resources. Any other position leaves all tabs plain and the content
	 * unchanged.
	 */
	public void show(int position){
		findViewById(R.id.line01).setVisibility(View.INVISIBLE);
		findViewById(R.id.line02).setVisibility(View.INVISIBLE);
		findViewById(R.id.line03).setVisibility(View.INVISIBLE);
		
		TextView text_01=(TextView)findViewById(R.id.text01);
		TextView text_02=(TextView)findViewById(R.id.text02);
		TextView text_03=(TextView)findViewById(R.id.text03);
		
		ImageView img_01=(ImageView)findViewById(R.id.img_01);
		ImageView img_02=(ImageView)findViewById(R.id.img_02);
		ImageView img_03=(ImageView)findViewById(R.id.img_03);
		text_01.setTextColor(Color.BLACK);
		text_02.setTextColor(Color.BLACK);
		text_03.setTextColor(Color.BLACK);
		
		img_01.setImageResource(R.drawable.icon_121);
		img_02.setImageResource(R.drawable.icon_122);
		img_03.setImageResource(R.drawable.icon_123);
		if(position==0){
			findViewById(R.id.line01).setVisibility(View.VISIBLE);
			text_01.setTextColor(Color.rgb(0, 130, 159));
			img_01.setImageResource(R.drawable.icon_121_press);
			
			text_content.setText(itemBean.summary);
		}else if(position==1){
			findViewById(R.id.line02).setVisibility(View.VISIBLE);
			text_02.setTextColor(Color.rgb(0, 130, 159));
			img_02.setImageResource(R.drawable.icon_122_press);

			text_content.setText(R.string.attention);
		}else if(position==2){
			findViewById(R.id.line03).setVisibility(View.VISIBLE);
			text_03.setTextColor(Color.rgb(0, 130, 159));
			img_03.setImageResource(R.drawable.icon_123_press);

			text_content.setText(R.string.explain);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the booking screen's result code is acted on, and the DATE and CLOCK extras are
		// then read without checks.
		if(resultCode==BespeakTimeActivity.RESULT_CODE){
			String date=data.getExtras().getString("DATE");
			String clock=data.getExtras().getString("CLOCK");
			// CLOCK is a comma-separated list and only its first slot counts. For example "3,4"
			// gives 3, so (3-1)*1800+7200 = 10800 seconds is formatted as the HH:mm part.
			int clockNumber=Integer.parseInt(clock.split(",")[0]);
			// each clock slot is half an hour, slot 1 starting at 02:00
			String str=date+" "+Utils.timeToString((clockNumber-1)*(30*60)+7200, "HH:mm", false);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
			Date date2;
			long begin=0;
			// If the combined yyyy-MM-dd HH:mm text fails to parse, begin stays 0 and is still
			// passed on as TIME.
			try {
				date2 = sdf.parse(str);
				begin=date2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// This screen finishes after launching the reservation, so going back from there skips
			// it.
			Intent intent=new Intent(mSelfAct, ReservationParlourActivity.class);
			intent.putExtra("DATA", parlourBean);
			intent.putExtra("TIME", begin);
			intent.putExtra("CLOCK", time);
			mSelfAct.startActivity(intent);
			finish();
		}
	}
}
