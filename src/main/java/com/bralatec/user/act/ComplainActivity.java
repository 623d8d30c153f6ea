/*
 * Sends a complaint about the order whose id arrives in the 'DATA' extra. Three rows pick option
 * 0, 1 or 2 through show, which records the choice in star and highlights the matching icon.
 * Options 0 and 1 come with preset complaint texts, while option 2 needs the user to type one.
 * Only the order id and the text go to PostUtil.complainMassagistOrder; star itself is never sent.
 */
package com.bralatec.user.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;

public class ComplainActivity extends BaseActivity{
	EditText ed;
	
	ImageView img01,img02,img03;
	int star;
	String order_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		order_id = getIntent().getExtras().getString("DATA");
		InitView();
	}

	private void InitView(){
		((TextView)findViewById(R.id.title_text)).setText("服务投诉");
		ed = (EditText) findViewById(R.id.ed);
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("投诉");
		img01 = (ImageView) findViewById(R.id.img_01);
		img02 = (ImageView) findViewById(R.id.img_02);
		img03 = (ImageView) findViewById(R.id.img_03);
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_right).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.layout01).setOnClickListener(onClickListener);
		findViewById(R.id.layout02).setOnClickListener(onClickListener);
		findViewById(R.id.layout03).setOnClickListener(onClickListener);
		// Starts on option 2, so the send button does nothing until the user types text or picks a
		// preset option.
		show(2);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				// Blocks only option 2 with an empty box: star 2 with no text skips the request,
				// while star 0 or 1 passes even when the box is empty.
				if(star!=2||ed.getText().toString().length()>0){
					String text = ed.getText().toString();
					// Typed text always wins, and a preset reason replaces it only when the box is
					// empty; star 1 with nothing typed sends the second preset text.
					if(Utils.isEmpty(text)){
						if(star==0){
							text = "技师水平太差";
						}
						if(star==1){
							text = "技师没来";
						}
					}
					// Same callback pattern as commenting: the dialog shows on start, the screen
					// closes on success, and it stays open after a failure.
					PostUtil.complainMassagistOrder(order_id, text, new PostUtil.PostListenr() {
						@Override
						public void success(Object obj) {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "提交成功");
							finish();
						}
						
						@Override
						public void start() {
							waittingDialog.setMessage("正在提交");
							waittingDialog.show();
						}
						
						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "提交失败");
						}
					});
				}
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
			}
		}

	};
	
	
	private void show(int star){
		this.star = star;
		img01.setImageResource(R.drawable.icon_140);
		img02.setImageResource(R.drawable.icon_140);
		img03.setImageResource(R.drawable.icon_140);
		if(star==0){
			img01.setImageResource(R.drawable.icon_140_press);
		}
		if(star==1){
			img02.setImageResource(R.drawable.icon_140_press);
		}
		if(star==2){
			img03.setImageResource(R.drawable.icon_140_press);
		}
		
	}

}
