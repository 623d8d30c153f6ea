/*
 * Lists the service item names of a parlour and returns the index of the tapped one to the caller.
 * The parlour comes from the DATA extra, and the anonymous adapter reads parlourBean.itemBeans for
 * both the row count and each row's text. The item click sets the result with RESULT_CODE and
 * closes the screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.Utils;
import com.ar.bll.ParlourBean;

public class ServerChooseActivity extends BaseActivity {
	/**
	 * Result code that callers compare in onActivityResult. It is passed to setResult rather than
	 * used as a request code.
	 */
	public static final int RESULT_CODE=1020;
	private ListView listView;
	ParlourBean parlourBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_choose);
		parlourBean=(ParlourBean)getIntent().getExtras().get("DATA");
		InitView();
		
	}
	
	private void InitView() {
		TextView title=((TextView)findViewById(R.id.title_text));
		title.setText("服务项目");
		
		
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		
		// The list is built in code and appended to the main LinearLayout from the layout.
		listView=new ListView(this);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		listView.setLayoutParams(param);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.select_white);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// DATA holds the tapped row's index into parlourBean.itemBeans.
				intent.putExtra("DATA", position);
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		
		LinearLayout mainLayout=(LinearLayout)findViewById(R.id.main);
		mainLayout.addView(listView);
	}
	
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		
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
	
	
	BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each row is a new TextView showing the item name with 22 dp padding on all sides;
			// convertView is not reused.
			TextView text_name=new TextView(mSelfAct);
			text_name.setTextColor(Color.BLACK);
			text_name.setTextSize(20);
			text_name.setText(parlourBean.itemBeans.get(position).name);
			int padding=Utils.dipTopx(mSelfAct, 22);
			text_name.setPadding(padding, padding, padding, padding);
			
			return text_name;
		}
		
		@Override
		public long getItemId(int position) {
			// Item ids and items are not used, because the click handler relies only on position.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return parlourBean.itemBeans.size();
		}
	};
}
