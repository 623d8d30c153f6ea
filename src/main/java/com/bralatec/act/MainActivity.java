/*
 * Hosts three pages in one ViewFlipper (MainView, a Baidu MapView and UserView), which the bottom
 * tabs switch through show(). On create it starts location through App with locationListener; the
 * first network-based fix stops location, centres the map and asks PostUtil.getParlourList for
 * nearby parlours. A successful reply replaces the shared static parlourBeans, draws one
 * star-rated marker per parlour, and then InitParlourBeans stores on each bean its distance,
 * bearing and a slot in a 12-by-6 grid, kept as angle, angleY and alpha. Tapping a marker finds
 * the bean at the same coordinates and shows it in a popup. Each resume redraws the city label and
 * the district picker from the stored city.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.android.util.PersistenceDataUtil;
import com.android.util.PopupWindowUtil;
import com.android.util.PostUtil;
import com.ar.bll.ParlourBean;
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
import com.bralatec.view.MainView;
import com.bralatec.view.UserView;
import com.bralatec.xml.BllParlourList;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends BaseActivity {

    // 百度地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /** 按钮 */
    ImageView img_action;
    TextView text_title;
    TextView text_place;//地址
    TextView bottom_text_01;
    TextView bottom_text_02;
    TextView bottom_text_03;
    ImageView bottom_img_01;
    ImageView bottom_img_02;
    ImageView bottom_img_03;

    /** 界面控制 */
    private ViewFlipper mViewFlipper;
    /**
     * Public and static, so one list is shared through the class; it starts empty and each
     * successful fetch swaps in a new list, which the marker click handler and InitParlourBeans
     * then read.
     */
    public static ArrayList<ParlourBean> parlourBeans = new ArrayList<ParlourBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // InitMap must run before InitView, because InitView adds mMapView to the flipper as page
        // 1.
        InitMap();
        InitView();
        // Location starts only after the map exists, because the listener's callbacks use
        // mBaiduMap.
        App.getInstance().startLocation(locationListener);
        UmengUpdateAgent.update(this);
    }

    private void InitMap(){
        mMapView = new MapView(MainActivity.this);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 获得marker中的数据
                LatLng latLng = marker.getPosition();
                // Beans are matched by exact double equality with the marker position; this works
                // because each marker is built from the bean's own latitude and longitude, and if
                // several beans share a spot a popup is shown for each.
                for (ParlourBean bean:parlourBeans){
                    if (latLng.latitude == bean.latitude&&latLng.longitude==bean.longitude){
                        PopupWindowUtil.showParlour(mSelfAct,bean);
                    }
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
        mBaiduMap.setMyLocationEnabled(true);

    }

    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only network-type fixes start the fetch; a fix of any other type is ignored and
            // location keeps running until a network fix arrives.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Stopping after the first usable fix means the list is fetched once per start; the
                // listener leaves too, so fixes that later screens ask for don't stop their location.
                App.getInstance().stopLocation();
                App.getInstance().removeListener(this);
                // resetLocation centres on App.getInstance().location rather than on this
                // callback's location, and does nothing if that is still null.
                resetLocation();
                PostUtil.getParlourList("parlour",location.getLatitude(),location.getLongitude(),new PostUtil.PostListenr() {
                    @Override
                    public void success(Object o) {
                        BllParlourList bll = (BllParlourList)o;
                        MainActivity.parlourBeans = bll.beans;
                        // Old overlays are cleared first so that a second successful fetch does
                        // not stack duplicate markers.
                        mBaiduMap.clear();
                        for (int i = 0;i<MainActivity.parlourBeans.size();i++){
                            ParlourBean bean = MainActivity.parlourBeans.get(i);
                            View view = LayoutInflater.from(mSelfAct).inflate(R.layout.item_map, null);
                            TextView name=(TextView)view.findViewById(R.id.text_name);
                            name.setText(bean.name);
                            ImageView[] stars={(ImageView)view.findViewById(R.id.star01),(ImageView)view.findViewById(R.id.star02),(ImageView)view.findViewById(R.id.star03),(ImageView)view.findViewById(R.id.star04),(ImageView)view.findViewById(R.id.star05)};
                            // The cast drops the fraction: a score of 3.7 fills 3 stars with
                            // icon_star2 and the rest keep the layout's image; the loop relies on
                            // score being at most 5, the length of stars.
                            int starCount=(int)bean.score;
                            for (int n=0;n<starCount;n++){
                                stars[n].setImageResource(R.drawable.icon_star2);
                            }
                            // fromView turns the inflated item_map view into the marker bitmap, so
                            // name and stars are drawn into the marker image.
                            MarkerOptions markerOption=new MarkerOptions().position(new LatLng(bean.latitude,bean.longitude)).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9);
                            markerOption.title(String.valueOf(i));
                            System.out.println(i+"      "+bean.name);
                            mBaiduMap.addOverlay(markerOption);
                        }
                        // Runs after the markers are drawn, reading the new parlourBeans and App's
                        // stored location.
                        InitParlourBeans();
                    }

                    @Override
                    public void start() {
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        }
    };


    /**
     * degreeY is the vertical span the rows are spread over; locations[x][y] counts beans placed
     * in 30-degree bearing column x and distance row y, with -1 meaning empty.
     */
    float degreeY=40;
    int column_x=12;//行数，横向，水平
    int column_y=6;//列数，纵向，垂直
    private int[][] locations=new int[column_x][column_y];

    // 按距离和方位角计算每个店铺在AR视图网格中的位置
    private void InitParlourBeans(){
        BDLocation curLocation = App.getInstance().location;
        ArrayList<ParlourBean> Beans = MainActivity.parlourBeans;
        if(Beans.size()>0){
            Comparator<ParlourBean> comparator = new Comparator<ParlourBean>() {
                @Override
                public int compare(ParlourBean s1, ParlourBean s2) {
                    // Equal distances compare equal; sorting uses the distance from the previous
                    // run, before it is recomputed below.
                    return Double.compare(s1.distance, s2.distance);
                }
            };
            // Sorting is in place on the shared list, so parlourBeans keeps this order afterwards.
            Collections.sort(Beans, comparator);
            double dis;
            double rag;
            int sumDistance=0;
            for (int i=0;i<Beans.size();i++){
                ParlourBean bean = Beans.get(i);
                // bean.distance keeps the real value computed here; the cap just below changes
                // only what is added to the average.
                dis = GeoUtils.DistanceOfTwoPoints(bean.longitude, bean.latitude,curLocation.getLongitude(),curLocation.getLatitude(), GeoUtils.GaussSphere.Beijing54);
                JWD A = new JWD(curLocation.getLongitude(),curLocation.getLatitude());
                JWD B = new JWD(bean.longitude,bean.latitude);
                rag = JWD.angle(A,B);
                bean.angle=rag;
                bean.distance=dis;
                // A bean 10000 m or more away counts as 3000 m in the average, so one far result
                // does not push every other bean into the nearest rows.
                if(dis>=10000){
                    dis=3000;
                }
                sumDistance+=(int)dis;
            }
            // Integer average: beans at 400, 600 and 20000 m give (400+600+3000)/3 = 1333.
            sumDistance/=Beans.size();
            // The grid is reset on each run, so slots from an earlier fetch do not push new beans
            // aside.
            for (int i=0;i<column_x;i++){
                for (int m=0;m<column_y;m++){
                    locations[i][m]=-1;
                }
            }
            for (int i=0;i<Beans.size();i++){
                ParlourBean bean = Beans.get(i);
                // Each column covers 30 degrees of bearing, so x is in range only for angles from
                // 0 up to but not including 360.
                int x=(int)(bean.angle/30);

                // The row comes from distance relative to twice the average: with average 500 and
                // distance 250, y = 40*250/1000 = 10, then 10/(40/6) = 1.5, giving row 1; any
                // distance of at least twice the average is capped to 39, giving row 5.
                float y = (float)(degreeY * bean.distance/(sumDistance*2f));
                if(y>degreeY-1){
                    y=degreeY-1;
                }
                y/=degreeY/column_y;
                y=(int)y;
                // A taken slot is resolved by trying one row further, one nearer, two further and
                // two nearer, in that order, with bounds checks; if all are taken, the original
                // slot's count goes up instead.
                if(locations[x][(int)y]==-1){
                    locations[x][(int)y]=1;
                }else if(y<column_y-1&&locations[x][(int)y+1]==-1){
                    y+=1;
                    locations[x][(int)y]=1;
                }else if(y>0&&locations[x][(int)y-1]==-1){
                    y-=1;
                    locations[x][(int)y]=1;
                }else if(y<column_y-2&&locations[x][(int)y+2]==-1){
                    y+=2;
                    locations[x][(int)y]=1;
                }else if(y>1&&locations[x][(int)y-2]==-1){
                    y-=2;
                    locations[x][(int)y]=1;
                }else{
                    locations[x][(int)y]=locations[x][(int)y]+1;
                }
                y=(int)y;
                int index=(int)y;
                // angleY = 20 - (40/6)*row - 0.75*count, so row 1 with count 1 gives 20 - 6.67 -
                // 0.75 = 12.58 and row 0 gives 19.25; nearer rows sit higher and beans sharing a
                // slot step down by 0.75 each.
                y = -(degreeY/column_y)*y-0.75f*locations[x][index];
                y+=degreeY/2;
                // alpha stores the slot's count at the time the bean was placed, so the first bean
                // in a slot gets 1 and later ones higher values.
                bean.alpha=locations[x][index];
                bean.angleY=y;
            }
        }
    }

    @Override
    protected void onPause() {
        // The MapView has to receive the activity's pause, resume and destroy calls, as the Baidu
        // map SDK requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // Redrawn on every resume so a city chosen in CityActivity shows when the user comes back.
        InitCity();
    }

    private void InitCity(){
        String cityStr = PersistenceDataUtil.getCity(mSelfAct);
        text_place.setText(cityStr);
        // The district picker is shown only when the stored city starts with 深圳, since the area
        // names below are that city's districts.
        if(!cityStr.isEmpty()&&cityStr.startsWith("深圳")){
            findViewById(R.id.layou_place).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.layou_place).setVisibility(View.GONE);
        }

        View p1=findViewById(R.id.p1);
        View p2=findViewById(R.id.p2);
        View p3=findViewById(R.id.p3);
        View p4=findViewById(R.id.p4);
        View p5=findViewById(R.id.p5);
        View p6=findViewById(R.id.p6);
        View p7=findViewById(R.id.p7);
        View p8=findViewById(R.id.p8);
        View p9=findViewById(R.id.p9);
        View p10=findViewById(R.id.p10);
        TextView text_place_select=(TextView)findViewById(R.id.text_place_select);
        // The tags are what the shared click listener switches on: 9 opens the city list, 0 keeps
        // only the city, and 1 to 8 index area.
        p1.setTag(0);
        p2.setTag(1);
        p3.setTag(2);
        p4.setTag(3);
        p5.setTag(4);
        p6.setTag(5);
        p7.setTag(6);
        p8.setTag(7);
        p9.setTag(8);
        p10.setTag(9);
        // Shows the part before the first "-" untrimmed; for "深圳 - 南山区" that is "深圳 ".
        text_place_select.setText("当前城市:"+cityStr.split("-")[0]);
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer)v.getTag();
                findViewById(R.id.area_layout).setVisibility(View.INVISIBLE);
                if(tag==9){
                    Intent intent = new Intent(mSelfAct, CityActivity.class);
                    intent.putExtra("DATA", false);
                    startActivity(intent);
                }else if(tag==0){
                    // Tag 0 stores just the trimmed city, so "深圳 - 南山区" becomes "深圳", and the
                    // recursive InitCity redraws the label at once.
                    String city = cityStr.split("-")[0].trim();
                    PersistenceDataUtil.setCity(mSelfAct,city);
                    InitCity();
                }else{
                    // Entry 0 of area is never reached, since tag 0 is handled above; tag 2 turns
                    // "深圳" into "深圳 - 罗湖区".
                    String[] area={"全城","福田区","罗湖区","南山区","宝安区","龙岗区","龙华新区","盐田区","南澳大鹏新区"};
                    String city = cityStr.split("-")[0].trim();
                    PersistenceDataUtil.setCity(mSelfAct,city+" - "+area[tag]);
                    InitCity();
                }
            }
        };
        // InitCity runs on each resume and each pick, and setOnClickListener replaces the earlier
        // listener, so each view keeps a single listener, which sees the cityStr of the latest
        // run.
        p1.setOnClickListener(clickListener);
        p2.setOnClickListener(clickListener);
        p3.setOnClickListener(clickListener);
        p4.setOnClickListener(clickListener);
        p5.setOnClickListener(clickListener);
        p6.setOnClickListener(clickListener);
        p7.setOnClickListener(clickListener);
        p8.setOnClickListener(clickListener);
        p9.setOnClickListener(clickListener);
        p10.setOnClickListener(clickListener);
    }

    private void InitView() {
        text_title=(TextView)findViewById(R.id.text_title);
        text_place=(TextView)findViewById(R.id.text_place);
        bottom_text_01=(TextView)findViewById(R.id.bottom_text_01);
        bottom_text_02=(TextView)findViewById(R.id.bottom_text_02);
        bottom_text_03=(TextView)findViewById(R.id.bottom_text_03);
        bottom_img_01=(ImageView)findViewById(R.id.bottom_img_01);
        bottom_img_02=(ImageView)findViewById(R.id.bottom_img_02);
        bottom_img_03=(ImageView)findViewById(R.id.bottom_img_03);
        img_action=(ImageView)findViewById(R.id.img_action);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

        mViewFlipper.addView(new MainView(this));
        mViewFlipper.addView(mMapView);
        mViewFlipper.addView(new UserView(this));
        findViewById(R.id.bottom_01).setOnClickListener(onClickListener);
        findViewById(R.id.bottom_02).setOnClickListener(onClickListener);
        findViewById(R.id.bottom_03).setOnClickListener(onClickListener);
        findViewById(R.id.text_place).setOnClickListener(onClickListener);
        findViewById(R.id.img_action).setOnClickListener(onClickListener);
        findViewById(R.id.padding_view).setOnClickListener(onClickListener);
        // Calls show(0) so the app opens on the MainView page with its title and tab state set.
        show(0);
    }
    public void show(int which) {
        mViewFlipper.setDisplayedChild(which);
        // 0xffffff has a zero alpha byte, so unselected tabs are fully transparent; the selected
        // tab then gets the opaque 0xff3e3a39.
        findViewById(R.id.bottom_01).setBackgroundColor(0xffffff);
        findViewById(R.id.bottom_02).setBackgroundColor(0xffffff);
        findViewById(R.id.bottom_03).setBackgroundColor(0xffffff);
        // The action icon and the place title are hidden first and turned back on only for their
        // page: the icon on the map page and the place title on page 0.
        img_action.setVisibility(View.INVISIBLE);
        findViewById(R.id.title_place).setVisibility(View.INVISIBLE);
        switch (which) {
        case 0:
            findViewById(R.id.title_place).setVisibility(View.VISIBLE);
            text_title.setText(R.string.app_name);
            findViewById(R.id.bottom_01).setBackgroundColor(0xff3e3a39);
            break;
        case 1:
            text_title.setText("预约到店");
            findViewById(R.id.bottom_02).setBackgroundColor(0xff3e3a39);
            img_action.setVisibility(View.VISIBLE);
            break;
        case 2:
            text_title.setText("个人");
            findViewById(R.id.bottom_03).setBackgroundColor(0xff3e3a39);
            break;
        default:
            break;
        }
    }
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.text_place:
                // Tapping the place label toggles the district picker, and tapping padding_view
                // only hides it.
                if (findViewById(R.id.area_layout).getVisibility() == View.VISIBLE)
                    findViewById(R.id.area_layout).setVisibility(View.INVISIBLE);
                else
                    findViewById(R.id.area_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.img_action:
                Intent intent = new Intent(mSelfAct,ARActivity.class);
                mSelfAct.startActivity(intent);
                break;
            case R.id.bottom_01:
                show(0);
                break;
            case R.id.bottom_02:
                show(1);
                break;
            case R.id.bottom_03:
                show(2);
                break;
            case R.id.padding_view:
                findViewById(R.id.area_layout).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Location display is turned off before the map is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The listener stays registered if no network fix ever arrived, so it is removed here.
        App.getInstance().removeListener(locationListener);
        super.onDestroy();
    }
    private void resetLocation() {
        BDLocation loc = App.getInstance().location;
        if (loc == null) {
            return;
        }
        // Direction is fixed at 0 and the accuracy circle uses the fix's radius.
        MyLocationData locData = new MyLocationData.Builder().accuracy(loc.getRadius())
            .direction(0).latitude(loc.getLatitude())
            .longitude(loc.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        // Animates the camera to the fix while keeping the zoom of 14 set in InitMap.
        mBaiduMap.animateMapStatus(u);
    }
}
