/*
 * Shows a read-only grid of 24 booking time slots in four columns, so six rows. Each slot label
 * comes from Utils.timeToString of 120*60 + i*30*60 with the pattern HH:mm, so the values step by
 * 1800 from 7200. setData marks slots as unavailable by their 1-based number, and the adapter
 * colors each cell: orange for unavailable or chosen, blue outline otherwise. No item click
 * handling is set, so nothing here ever sets isChoose.
 */
package com.bralatec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.util.Utils;
import com.ar.bll.BespeakTimeBean;
import com.bralatec.act.R;

import java.util.ArrayList;

public class BespeakTimeSeeView extends GridView {

    /**
     * One bean per slot, in display order; slot number n is at index n - 1.
     */
    ArrayList<BespeakTimeBean> beans = new ArrayList<BespeakTimeBean>();


    /**
     * getItem returns null and getItemId returns 0, so cells are identified only by position.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A cell is inflated only when no recycled view is passed in; otherwise the
                // recycled view is refilled.
                view = BespeakTimeSeeView.this.inflate(getContext(), R.layout.item_bespeak_time, null);
            }

            TextView text_time = (TextView) view.findViewById(R.id.text_time);

            BespeakTimeBean bean = beans.get(position);

            text_time.setText(bean.time);

            // Unavailable and chosen slots share the orange background.
            if (!bean.isUsable)
                text_time.setBackgroundResource(R.drawable.button_orange);
            else {
                if (bean.isChoose) {
                    text_time.setBackgroundResource(R.drawable.button_orange);
                } else {
                    text_time.setBackgroundResource(R.drawable.button_blue_line);
                }
            }

            return view;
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

    public BespeakTimeSeeView(Context context) {
        super(context);
        InitView();
    }

    /**
     * Numbers outside 1 to 24 are skipped, and repeats do no harm. Slots are never made available
     * again here. Example: [1, 24, 25] marks the first and last slots and ignores 25.
     */
    public void setData(ArrayList<Integer> times) {
        for (int i : times) {
            if (i > 0 && i <= beans.size()) {
                beans.get(i - 1).isUsable = false;
            }
        }
        adapter.notifyDataSetChanged();
    }


    private void InitView() {
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 24; i++) {
            BespeakTimeBean bean = new BespeakTimeBean();
            bean.time = Utils.timeToString(120 * 60 + i * 30 * 60, "HH:mm", false);
            bean.isUsable = true;
            beans.add(bean);
        }

        setPadding(Utils.dipTopx(getContext(), 12), 0, Utils.dipTopx(getContext(), 12), 0);
        setHorizontalSpacing(Utils.dipTopx(getContext(), 0));
        setSelector(R.drawable.transblock);
        setVerticalSpacing(Utils.dipTopx(getContext(), 0));
        setNumColumns(4);
        setAdapter(adapter);
    }
}
