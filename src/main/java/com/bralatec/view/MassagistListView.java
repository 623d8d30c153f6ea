/*
 * Shows a full-size scrolling list of massagists, with each row drawn from one MassagistBean in
 * the public beans list. setData swaps in a new list and asks the adapter to redraw. getView fills
 * a recycled or freshly inflated row with the avatar, grade icon, star rating, name, gender,
 * distance, address and introduction. Tapping a row opens MassagistInfoActivity with that
 * massagist's id under the "DATA" extra. InitView can use the adapter from the constructor because
 * field initializers run before the constructor body.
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
import com.ar.bll.MassagistBean;
import com.bralatec.act.MassagistInfoActivity;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

import java.util.ArrayList;

public class MassagistListView extends RelativeLayout{
	private ListView listView;
	public ArrayList<MassagistBean> beans = new ArrayList<MassagistBean>();
	/**
	 * Keeps the caller's list itself, not a copy, and the adapter reads from it directly. The list
	 * must not be null, because getCount calls size on it.
	 */
	public void setData(ArrayList<MassagistBean> beans)
	{
		this.beans = beans;
		adapter.notifyDataSetChanged();
	}
    public MassagistListView(Context context) {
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
			// The adapter exposes no items, so the click handler looks up beans by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A null view means no row can be reused, so one is inflated. Every field below is
			// then overwritten, so nothing from a recycled row's earlier entry remains.
			if( view == null )
			{
			    view =View.inflate(getContext(), R.layout.item_massagist, null);
			}
			ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
			ImageView img_type = (ImageView) view.findViewById(R.id.img_type);
			ImageView[] stars= new ImageView[5];
			stars[0] = (ImageView) view.findViewById(R.id.star01);
			stars[1] = (ImageView) view.findViewById(R.id.star02);
			stars[2] = (ImageView) view.findViewById(R.id.star03);
			stars[3] = (ImageView) view.findViewById(R.id.star04);
			stars[4] = (ImageView) view.findViewById(R.id.star05);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_sex = (TextView) view.findViewById(R.id.text_sex);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView text_place = (TextView) view.findViewById(R.id.text_place);
			TextView text_introduction = (TextView) view.findViewById(R.id.text_introduction);
			final MassagistBean data = beans.get(position);
			// Loads the avatar asynchronously as a 62dp square, converted to pixels for the
			// current screen. An empty path shows the default image instead.
			if (!Utils.isEmpty(data.avatar_path)) {
				AsyncLoadImage.getInstance(getContext()).loadImageSquare(
						head_img, data.avatar_path, UriConfig.getImageSavePath(data.avatar_path),
						Utils.dipTopx(getContext(), 62), true);
			}else {
				head_img.setImageResource(R.drawable.mr_image);
			}
			// A grade matching none of the three strings shows no icon. A null grade throws.
			img_type.setImageDrawable(null);
			// Matching ignores case, so "SENIOR" also selects the senior icon. The clearing above
			// is needed because a recycled row may still show the previous entry's icon.
			if (data.grade.equalsIgnoreCase("primary")) {
				img_type.setImageResource(R.drawable.icon_182);
			}
			if (data.grade.equalsIgnoreCase("Intermediate")) {
				img_type.setImageResource(R.drawable.icon_181);
			}
			if (data.grade.equalsIgnoreCase("Senior")) {
				img_type.setImageResource(R.drawable.icon_180);
			}
			
			// All five stars are reset to hollow before filling, again because rows are recycled.
			stars[0].setImageResource(R.drawable.icon_star_hollow2);
			stars[1].setImageResource(R.drawable.icon_star_hollow2);
			stars[2].setImageResource(R.drawable.icon_star_hollow2);
			stars[3].setImageResource(R.drawable.icon_star_hollow2);
			stars[4].setImageResource(R.drawable.icon_star_hollow2);
			// The cast truncates, so a score of 3.7 fills stars 0 to 2 and leaves two hollow. A
			// score below 1 fills none. The score must not exceed 5, because the loop indexes the
			// five-element array.
			int starCount = (int)data.score;
			for (int i = 0; i < starCount; i++) {
				stars[i].setImageResource(R.drawable.icon_star2);
			}
			text_name.setText(data.nickname);
			text_sex.setText(data.getGender());
			// A distance of zero or less hides the field. INVISIBLE keeps its space, so the row
			// layout does not shift.
			if (data.getDistance() > 0) {
				distance.setText(data.getDistance() +"米");
				distance.setVisibility(View.VISIBLE);
			}else {
				distance.setVisibility(View.INVISIBLE);
			}
			// Empty text is set explicitly so that a recycled row does not keep the previous
			// address.
			if (Utils.isEmpty(data.address)) {
				text_place.setText("");
			}else {
				text_place.setText(data.address);
			}
			if (Utils.isEmpty(data.introduction)) {
			   text_introduction.setText("");
			}else {
			   text_introduction.setText(data.introduction);
			}
			return view;
		}
    	
    };
    private void InitView()
    {
		setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    listView = new ListView(getContext());
	    listView.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    listView.setDividerHeight(0);
	    listView.setSelector(R.drawable.transblock);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
					  Intent intent = new Intent(getContext(),MassagistInfoActivity.class);
					  intent.putExtra("DATA", beans.get(position).massagist_id);
					  getContext().startActivity(intent);
			}
		});
	    addView(listView);
    }
}
