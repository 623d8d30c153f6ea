/*
 * Shows a full-size list of service items, with each row bound from one ItemBean in the public
 * beans list. setData replaces the list and triggers a redraw. getView fills an item_seller row
 * with the item's icon and name, and resets the stars, place and message to blank values. Tapping
 * a row opens PhysiotherapyInfoActivity with the whole ItemBean as the "DATA" extra.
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
import com.ar.bll.ItemBean;
import com.bralatec.act.PhysiotherapyInfoActivity;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

import java.util.ArrayList;

public class MassigistItemListView extends RelativeLayout{
	private ListView listView;
	public ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
	/**
	 * Stores the given list by reference. It must not be null, because getCount calls size on it.
	 */
	public void setData(ArrayList<ItemBean> beans)
	{
		this.beans = beans;
		adapter.notifyDataSetChanged();
	}
    public MassigistItemListView(Context context) {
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
			// Reused rows keep their old contents, so each field below is set on every call to
			// overwrite the previous entry.
			if( view == null )
			{
			    view =View.inflate(getContext(), R.layout.item_seller, null);
			}
			ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
			ImageView[] stars= new ImageView[5];
			stars[0] = (ImageView) view.findViewById(R.id.star01);
			stars[1] = (ImageView) view.findViewById(R.id.star02);
			stars[2] = (ImageView) view.findViewById(R.id.star03);
			stars[3] = (ImageView) view.findViewById(R.id.star04);
			stars[4] = (ImageView) view.findViewById(R.id.star05);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView place = (TextView) view.findViewById(R.id.place);
			TextView msg = (TextView) view.findViewById(R.id.msg);
			final ItemBean data = beans.get(position);
			// Icons load asynchronously as a 62dp square. An empty path shows the default circle
			// image.
			if (!Utils.isEmpty(data.icon_path)) {
				AsyncLoadImage.getInstance(getContext()).loadImageSquare(
						head_img, data.icon_path, UriConfig.getImageSavePath(data.icon_path),
						Utils.dipTopx(getContext(), 62), true);
			}else {
				head_img.setImageResource(R.drawable.circle_default);
			}
			// Every star is drawn hollow for every item, since no rating is read from ItemBean
			// here.
			stars[0].setImageResource(R.drawable.icon_star_hollow2);
			stars[1].setImageResource(R.drawable.icon_star_hollow2);
			stars[2].setImageResource(R.drawable.icon_star_hollow2);
			stars[3].setImageResource(R.drawable.icon_star_hollow2);
			stars[4].setImageResource(R.drawable.icon_star_hollow2);
			text_name.setText(data.name);
			
			// The place field is hidden with INVISIBLE, which keeps its space, and the message is
			// emptied.
			place.setVisibility(View.INVISIBLE);
			msg.setText("");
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
				final ItemBean itemBean = beans.get(position);
				Intent intent = new Intent(getContext(), PhysiotherapyInfoActivity.class);
				// Passing the bean itself as an extra requires ItemBean to be Serializable or
				// Parcelable.
				intent.putExtra("DATA", itemBean);
				getContext().startActivity(intent);
			}
		});
	    addView(listView);
    }
}
