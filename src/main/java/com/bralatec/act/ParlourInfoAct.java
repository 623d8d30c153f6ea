/*
 * Shows a parlour's details, first from the bean passed as the "DATA" extra. That bean is replaced
 * by the server's detailed bean once PostUtil.getParlourDetail succeeds. Only after that reply
 * does InitImg build the photo pager and its dot indicators, so both read the detailed bean's
 * photo_paths. The booking button passes whichever bean is current to ReservationParlourActivity,
 * and the back and title action buttons both close the screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.ar.bll.ParlourBean;
import com.bralatec.view.ParlourInfoView;
import com.bralatec.xml.BllParlourDetail;

import java.util.ArrayList;

/**
 * 小站详情
 * 
 */
public class ParlourInfoAct extends BaseActivity {
    ParlourBean parlourBean;

    ParlourInfoView parlourInfoView;
    ImageView title_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parlour_info);
        // parlour_id on this bean is needed for the detail request in InitView.
        parlourBean = (ParlourBean) getIntent().getExtras().get("DATA");
        InitView();
    }

    private void InitView() {
        ((TextView) findViewById(R.id.title_text)).setText("小站详情");
        title_action = (ImageView) findViewById(R.id.title_action);
        title_action.setImageResource(R.drawable.icon_place);

        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        findViewById(R.id.title_action).setOnClickListener(onClickListener);

        findViewById(R.id.bt).setOnClickListener(onClickListener);

        // Built in code and appended to the main layout; setData is called again with the detailed
        // bean on success.
        parlourInfoView = new ParlourInfoView(this);
        parlourInfoView.setData(parlourBean);
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.main);
        main_layout.addView(parlourInfoView);

        // start and fail are empty, so on failure the page keeps the list data and no photo pager
        // is built.
        PostUtil.getParlourDetail(parlourBean.parlour_id, new PostUtil.PostListenr() {

            @Override
            public void success(Object obj) {
                BllParlourDetail bll = (BllParlourDetail) obj;
                // The detail request sends no position, so the list's distance is kept.
                bll.bean.distance = parlourBean.distance;
                // From here on, clicks on bt send the detailed bean, not the one received in the
                // intent.
                parlourBean = bll.bean;
                parlourInfoView.setData(parlourBean);
                InitImg();
            }

            @Override
            public void start() {

            }

            @Override
            public void fail() {

            }
        });

    }

    private void InitImg() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public int getCount() {
                // Reads parlourBean on every call, so the count follows the bean that is current
                // at that time.
                return parlourBean.photo_paths.size();
            }

            // Each page is a new ImageView loaded asynchronously from its photo path, with a save
            // path derived from the same path by UriConfig.getImageSavePath.
            public Object instantiateItem(ViewGroup collection, int p) {
                ImageView view = new ImageView(mSelfAct);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AsyncLoadImage.getInstance(mSelfAct).loadImage(view, parlourBean.photo_paths.get(p), UriConfig.getImageSavePath(parlourBean.photo_paths.get(p)), 1024 * 1024, false);
                collection.addView(view);
                return view;
            }

            // Removes the view that instantiateItem added, so the pager's children match the
            // cached pages.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells the pager to rebuild every page after a data change instead
                // of reusing them.
                return POSITION_NONE;
            }

            // State saving is disabled: saveState returns null and restoreState ignores its input.
            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {

            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void finishUpdate(View container) {

            }

            @Override
            public void startUpdate(View container) {

            }
        });

        // One dot per photo, with 3dp of margin on each side, filled in the same order as the
        // pages.
        LinearLayout layout_point = (LinearLayout) findViewById(R.id.layout_point);
        final ArrayList<ImageView> imgs = new ArrayList<ImageView>();
        for (int i = 0; i < parlourBean.photo_paths.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = Utils.dipTopx(mSelfAct, 3);
            params.rightMargin = Utils.dipTopx(mSelfAct, 3);
            ImageView point = new ImageView(mSelfAct);
            point.setLayoutParams(params);
            layout_point.addView(point);

            imgs.add(point);
            // Dot 0 starts selected because the pager opens on page 0.
            if (i == 0) {
                imgs.get(i).setImageResource(R.drawable.point01);
            } else {
                imgs.get(i).setImageResource(R.drawable.point02);
            }
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot shows point01; e.g. with 4 photos, selecting page 2 sets dot 2
                // to point01 and dots 0, 1 and 3 to point02.
                for (int i = 0; i < imgs.size(); i++) {
                    if (position == i) {
                        imgs.get(i).setImageResource(R.drawable.point01);
                    } else {
                        imgs.get(i).setImageResource(R.drawable.point02);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.bt:
                Intent intent = new Intent(mSelfAct, ReservationParlourActivity.class);
                intent.putExtra("DATA", parlourBean);
                mSelfAct.startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
            // The title action closes the screen, just as back does.
            case R.id.title_action:
                finish();
                break;
            default:
                break;
            }
        }
    };

}
