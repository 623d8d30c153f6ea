/*
 * Shows a full-screen list of parlours, one row each with logo, star rating, name, distance and
 * address. setData swaps in a new list and refreshes the adapter. Tapping a row opens the parlour
 * detail screen with that row's bean attached.
 */
package com.bralatec.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.Utils;
import com.ar.bll.ParlourBean;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

import java.util.ArrayList;

public class SellerListView extends RelativeLayout {

	/**
	 * The adapter rows map one-to-one to this list; setData replaces the reference rather than
	 * copying it.
	 */
	public ArrayList<ParlourBean> beans = new ArrayList<ParlourBean>();

	BaseAdapter adapter = new BaseAdapter() {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;
			// Rows are recycled through convertView, so every field below is set on every call so
			// that nothing from a previous parlour survives on a reused row.
			if (convertView == null) {
				layout = inflate(getContext(), R.layout.item_seller, null);
			} else {
				layout = convertView;
			}
			ImageView head_img = (ImageView) layout.findViewById(R.id.head_img);
			ImageView[] stars = new ImageView[5];
			stars[0] = (ImageView) layout.findViewById(R.id.star01);
			stars[1] = (ImageView) layout.findViewById(R.id.star02);
			stars[2] = (ImageView) layout.findViewById(R.id.star03);
			stars[3] = (ImageView) layout.findViewById(R.id.star04);
			stars[4] = (ImageView) layout.findViewById(R.id.star05);

			TextView text_name = (TextView) layout.findViewById(R.id.text_name);
			TextView place = (TextView) layout.findViewById(R.id.place);
			TextView msg = (TextView) layout.findViewById(R.id.msg);

			ParlourBean bean = beans.get(position);

			// An empty logo path falls back to a default image, which also clears a logo left over
			// from a recycled row.
			if (!Utils.isEmpty(bean.logo_path)) {
				AsyncLoadImage.getInstance(getContext())
						.loadImageSquare(
								head_img,
								bean.logo_path,
								UriConfig.getImageSavePath(bean.logo_path),
								Utils.dipTopx(getContext(), 62), true);
			} else {
				head_img.setImageResource(R.drawable.circle_default);
			}
			// All five stars are cleared to hollow before filling, because a recycled row may
			// still show the previous bean's stars.
			stars[0].setImageResource(R.drawable.icon_star_hollow2);
			stars[1].setImageResource(R.drawable.icon_star_hollow2);
			stars[2].setImageResource(R.drawable.icon_star_hollow2);
			stars[3].setImageResource(R.drawable.icon_star_hollow2);
			stars[4].setImageResource(R.drawable.icon_star_hollow2);

			// The score is truncated, so 4.9 fills 4 stars.
			int starCount = (int) bean.score;
			for (int i = 0; i < starCount; i++) {
				stars[i].setImageResource(R.drawable.icon_star2);
			}
			text_name.setText(bean.name);

			// A positive distance is shown in metres; otherwise the label goes INVISIBLE, keeping
			// its space in the row.
			if (bean.getDistance() > 0) {
				place.setText(bean.getDistance() + "米");
				place.setVisibility(View.VISIBLE);
			} else {
				place.setVisibility(View.INVISIBLE);
			}
			msg.setText(bean.address);

			return layout;
		}
	};

	public void setData(ArrayList<ParlourBean> beans) {
		this.beans = beans;
		adapter.notifyDataSetChanged();
	}

	private ListView listView;

	public SellerListView(Context context) {
		super(context);
		InitView();
	}

	private void InitView() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		listView = new ListView(getContext());
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.select_white);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getContext(), ParlourInfoAct.class);
				// The whole bean is placed in the intent, which requires ParlourBean to be
				// Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("DATA", beans.get(position));
				getContext().startActivity(intent);

			}
		});
		addView(listView);
	}
}
