/*
 * Shows a camera preview with a NavigationView overlay that points toward a parlour passed as the
 * "DATA" intent extra. Each location update computes the distance and bearing from the device to
 * the parlour. It writes both into the shared bean, then redraws the overlay and the distance
 * label. Device tilt reported to the onStartSensor listener drives the overlay's two angles.
 * Location and camera run only between onResume and onPause: onResume posts a task that registers
 * the listener, and onPause stops location, removes the listener and stops the camera.
 */
package com.bralatec.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.ar.bll.ParlourBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bralatec.view.Cameraview;
import com.bralatec.view.NavigationView;

public class NavigationAct extends BaseActivity {

    private NavigationView navigationView;
    private TextView msg;
    private Cameraview cameraview;

    private ParlourBean bean;

    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 计算两点之间距离（单位：米）
            double dis = GeoUtils.DistanceOfTwoPoints(bean.longitude, bean.latitude, location.getLongitude(), location.getLatitude(), GeoUtils.GaussSphere.Beijing54);

            // A is the device and B the parlour, so the angle computed below is the bearing from
            // here to the parlour.
            JWD A = new JWD(location.getLongitude(), location.getLatitude());
            JWD B = new JWD(bean.longitude, bean.latitude);

            double rag = JWD.angle(A, B);
            // Both values are written into the bean before setData, because navigationView reads
            // them from the bean, e.g. 152.7 m becomes distance 152 and the label "152米".
            bean.angle = rag;
            bean.distance = (int) dis;
            navigationView.setData(bean);
            msg.setText((int) dis + "米");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation);
        Intent intent = getIntent();
        if (intent == null)
            finish();
        else {
            // InitView reads bean.distance and hands bean to navigationView, so bean must be set
            // before InitView runs.
            bean = (ParlourBean) intent.getSerializableExtra("DATA");
            InitView();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void InitView() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setData(bean);
        cameraview = (Cameraview) findViewById(R.id.cameraview);
        cameraview.start();
        msg = (TextView) findViewById(R.id.msg);
        // Until the first fix, the label shows the distance the bean arrived with.
        msg.setText((int) bean.distance + "米");
        // Only the X and Y angle callbacks are used: XAngle drives setDegree and YAngle drives
        // setDegreeY; the orientation and Z callbacks do nothing.
        onStartSensor(new SensorListener() {

            @Override
            public void landscapeRight() {

            }

            @Override
            public void landscapeLeft() {

            }

            @Override
            public void horizontal() {

            }

            @Override
            public void portrait() {

            }

            @Override
            public void ZAngle(float value) {

            }

            @Override
            public void YAngle(float value) {
                navigationView.setDegreeY(value);

            }

            @SuppressLint("NewApi")
            @Override
            public void XAngle(float value) {
                navigationView.setDegree(value);

            }
        });

    }

    /**
     * Created during construction on the main thread, so the posted task runs there after onResume
     * returns.
     */
    private Handler mHandler = new Handler();
    private Runnable mPollTask = new Runnable() {
        public void run() {
            App.getInstance().startLocation(locationListener);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the location listener again on every resume, because onPause removes it.
        mHandler.post(mPollTask);
        cameraview.setVisibility(View.VISIBLE);
        cameraview.start();
    }

    @Override
    public void finish() {
        // Stops the camera when leaving through finish, as well as in onPause.
        cameraview.stop();
        super.finish();

    }

    /**
     * Stops location, whose listener onResume registers again, and the camera while paused;
     * removeCallbacks drops a post made by onResume that has not yet run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().stopLocation();
        App.getInstance().removeListener(locationListener);
        mHandler.removeCallbacks(mPollTask);
        cameraview.setVisibility(View.GONE);
        cameraview.stop();
    }

}
