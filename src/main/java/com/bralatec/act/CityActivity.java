/*
 * Lists city names read line by line from a raw UTF-8 resource. Tapping a city saves it as the
 * selected city and closes the screen; the back button closes the screen without saving.
 */
package com.bralatec.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.PersistenceDataUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 城市列表(raw/china_city, 每行一个城市), 选中后保存并关闭.
 */
public class CityActivity extends BaseActivity {
	ArrayList<String> citys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Data loads before the view so the adapter receives the already filled list.
		InitData();
		InitView();
	}

	private void InitData() {
		// On a read error the lines read so far are kept, so the list can be partial or empty.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				citys.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void InitView() {
		((TextView) findViewById(R.id.title_text)).setText("选择城市");
		// INVISIBLE hides the title bar's action view but keeps its space in the layout.
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView city_list = (ListView) findViewById(R.id.city_list);
		city_list.setAdapter(new ArrayAdapter<String>(mSelfAct,
				android.R.layout.simple_list_item_1, citys));
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes citys directly because the adapter shows that same list in the
				// same order.
				PersistenceDataUtil.setCity(mSelfAct, citys.get(position));
				finish();
			}
		});
	}
}
