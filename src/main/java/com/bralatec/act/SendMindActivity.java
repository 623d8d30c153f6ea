/*
 * Lets the user send one of four fixed amounts to a massagist and go on to payment. onCreate takes
 * a MassagistBean from the DATA extra, wires the views, and asks PostUtil for the full detail,
 * which replaces bean and fills the avatar and name. Tapping a tile sets price and highlights it.
 * The bt button sends massagist_id and price through sendRedEnvelope and, on success, opens
 * PayActivity with the returned order id and closes this screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.MassagistBean;
import com.bralatec.xml.BllMassagistDetail;
import com.bralatec.xml.BllSendRedEnvelope;

public class SendMindActivity extends BaseActivity {

	public MassagistBean bean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_mind);
		bean=(MassagistBean)getIntent().getExtras().getSerializable("DATA");
		InitView();
		
		
		// The detail request is asynchronous and its start and fail callbacks do nothing. On
		// failure the screen keeps the bean it was started with and the header stays unfilled.
		PostUtil.getMassagistDetail(bean.massagist_id, new PostUtil.PostListenr() {
			
			@Override
			public void success(Object obj) {
				bean=((BllMassagistDetail)obj).bean;
				InitData();
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	
	View [] mind=new View[4];
	TextView text_result03;
	
	
	/**
	 * Chosen amount, 0 until a tile is tapped; the four tiles set 5, 10, 20 or 50.
	 */
	int price;
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			// Stays -1 for back and the send button, so the highlight block below only runs for
			// tile taps.
			int position=-1;
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.mind01:
				price=5;
				position=0;
				break;
			case R.id.mind02:
				price=10;
				position=1;
				break;
			case R.id.mind03:
				price=20;
				position=2;
				break;
			case R.id.mind04:
				price=50;
				position=3;
				break;
			case R.id.bt:
				// With no tile chosen, the send button does nothing and shows no message.
				if(price>0){
					PostUtil.sendRedEnvelope(bean.massagist_id, price, new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							waittingDialog.dismiss();
							BllSendRedEnvelope bll=(BllSendRedEnvelope)obj;
							Intent intent=new Intent(mSelfAct, PayActivity.class);
							intent.putExtra("ORDER_ID", bll.order_id);
							intent.putExtra("ORDER_TYPE", "red_envelope");
							// AMOUNT goes as a string, while ORDER_ID comes from the send
							// response.
							intent.putExtra("AMOUNT", ""+price);
							mSelfAct.startActivity(intent);
							finish();
						}
						
						@Override
						public void start() {
							waittingDialog.setMessage("正在请求");
							waittingDialog.show();
						}
						
						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "请求失败");
						}
					});
				}
				break;
				default:
				break;
			}
			
			if(position>=0){
				mind[0].setBackgroundResource(R.drawable.icon_send_mind);
				mind[1].setBackgroundResource(R.drawable.icon_send_mind);
				mind[2].setBackgroundResource(R.drawable.icon_send_mind);
				mind[3].setBackgroundResource(R.drawable.icon_send_mind);
				// All four tiles are reset first so only the tapped one shows as selected.
				mind[position].setBackgroundResource(R.drawable.icon_send_mind_select);
				text_result03.setText("合计："+price+"元");
			}
		}
	};
	
	private void InitView() {
		TextView title=((TextView)findViewById(R.id.title_text));
		title.setText("送心意");
		text_result03=(TextView)findViewById(R.id.text_result03);
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		
		mind[0]=findViewById(R.id.mind01);
		mind[1]=findViewById(R.id.mind02);
		mind[2]=findViewById(R.id.mind03);
		mind[3]=findViewById(R.id.mind04);
		
		mind[0].setOnClickListener(onClickListener);
		mind[1].setOnClickListener(onClickListener);
		mind[2].setOnClickListener(onClickListener);
		mind[3].setOnClickListener(onClickListener);
		
		findViewById(R.id.bt).setOnClickListener(onClickListener);
	}
	
	private void InitData() {
		// The detail callback can arrive after the screen was closed, so views are only touched
		// while it is not finishing.
		if(!mSelfAct.isFinishing()){
			ImageView img_head=(ImageView)findViewById(R.id.img_head);
			if(!Utils.isEmpty(bean.avatar_path)){
				AsyncLoadImage.getInstance(this).loadImageSquare(img_head,
						bean.avatar_path, UriConfig.getImageSavePath(bean.avatar_path),Utils.dipTopx(this, 112), true);
			}else{
				img_head.setImageResource(R.drawable.mr_image);
			}
			
			TextView text_name=(TextView)findViewById(R.id.text_name);
			text_name.setText(bean.nickname);
		}
	
	}
}
