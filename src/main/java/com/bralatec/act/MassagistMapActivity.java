/*
 * Shows a list of massagists, received as the "DATA" intent extra, as custom markers on a Baidu
 * map, and opens a detail screen when one is tapped. onCreate reads the list. InitMap then builds
 * one marker per entry, with the entry's list index as the marker title, and the click listener
 * turns that title back into an index. Location updates arrive through locationListener, which is
 * registered with the App singleton. The first network fix stops location and recentres the map
 * through resetLocation, which reads the fix stored on App. The map view's lifecycle is forwarded
 * from onPause, onResume and onDestroy.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ar.bll.MassagistBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MassagistMapActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    TextView text_title;

    /**
     * Replaced in onCreate by the list from the intent; marker titles are indexes into it, so its
     * order must not change once InitMap has run.
     */
    public ArrayList<MassagistBean> massagistBeans = new ArrayList<MassagistBean>();

    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a network-based fix ends the search; for any other fix type this callback does
            // nothing and updates keep arriving.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                App.getInstance().stopLocation();
                resetLocation();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // InitMap reads this list, so it must be assigned first; getExtras() returns null when the
        // intent carries no extras, so callers must always pass DATA.
        massagistBeans = (ArrayList<MassagistBean>) getIntent().getExtras().getSerializable("DATA");
        InitMap();
        InitView();

        // Started after InitMap so that mBaiduMap exists by the time resetLocation runs from the
        // callback.
        App.getInstance().startLocation(locationListener);

    }

    private void InitMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Zoom 16 is set once here; resetLocation only moves the centre, so this zoom is kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker mark) {
                Intent intent = new Intent(mSelfAct, MassagistInfoActivity.class);
                // The title is the decimal index set in the loop below, e.g. title "2" reads
                // massagistBeans.get(2); only the massagist id is passed on, not the bean.
                intent.putExtra("DATA", massagistBeans.get(Integer.parseInt(mark.getTitle())).massagist_id);
                mSelfAct.startActivity(intent);
                return true;
            }
        });
        for (int i = 0; i < massagistBeans.size(); i++) {
            MassagistBean bean = massagistBeans.get(i);
            // Each marker icon is this inflated item_map view, with name and stars filled in,
            // turned into a bitmap by fromView.
            View layout = LayoutInflater.from(mSelfAct).inflate(R.layout.item_map, null);
            TextView text_name = (TextView) layout.findViewById(R.id.text_name);
            text_name.setText(bean.nickname);
            ImageView[] stars = new ImageView[] { (ImageView) layout.findViewById(R.id.star01), (ImageView) layout.findViewById(R.id.star02), (ImageView) layout.findViewById(R.id.star03), (ImageView) layout.findViewById(R.id.star04), (ImageView) layout.findViewById(R.id.star05) };
            // The score is truncated, so 3.8 fills three stars; the remaining stars keep the
            // layout's default image.
            int starCount = (int) bean.score;
            for (int n = 0; n < starCount; n++) {
                stars[n].setImageResource(R.drawable.icon_star2);
            }
            // 定义Maker坐标点
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(bean.latitude, bean.longitude)).icon(BitmapDescriptorFactory.fromView(layout)).zIndex(9);
            // Stores the list index as the title so onMarkerClick can find the bean again.
            markerOption.title(String.valueOf(i)); // 添加一个图层
            mBaiduMap.addOverlay(markerOption);
        }
        // 开启图层定位
        mBaiduMap.setMyLocationEnabled(true);

    }

    /**
     * Feeds the stored fix into the map's my-location layer, with its radius as accuracy and
     * direction fixed at 0, then animates the centre there; does nothing while App holds no fix.
     */
    private void resetLocation() {
        BDLocation location = App.getInstance().location;
        if (location != null) {
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    private void InitView() {
        text_title = (TextView) findViewById(R.id.title_text);
        text_title.setText("附近技师");
        // INVISIBLE rather than GONE keeps the title bar layout unchanged while offering no
        // action.
        findViewById(R.id.title_action).setVisibility(View.INVISIBLE);

        findViewById(R.id.title_back).setOnClickListener(onClickListener);

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Removing the listener stops App from calling resetLocation on a destroyed map.
        App.getInstance().removeListener(locationListener);
        super.onDestroy();
    }

    /**
     * Only the back button is handled; any other id falls through to default.
     */
    android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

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

}
