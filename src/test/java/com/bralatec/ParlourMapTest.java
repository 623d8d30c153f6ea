package com.bralatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.android.util.PopupWindowUtil;
import com.ar.bll.ParlourBean;
import com.bralatec.act.ARActivity;
import com.bralatec.act.MainActivity;
import com.bralatec.act.NavigationAct;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.R;
import com.bralatec.view.ARView3D;
import com.bralatec.view.Cameraview;
import com.bralatec.view.NavigationView;
import com.bralatec.xml.BllParlourList;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Map page, AR view, parlour popup and navigation; MainActivity's AR grid. */
public class ParlourMapTest extends AppTestBase {

    /** The home screen on its map page, after a network fix brought the parlour list. */
    private static MainActivity map(double lat, double lon) {
        // parlourBeans is static, so it is emptied first: the wait below must see the list this
        // fix brings, not one left by an earlier test.
        MainActivity.parlourBeans = new ArrayList<ParlourBean>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // bottom_02 turns the home screen to its map page before the fix arrives.
        main.findViewById(R.id.bottom_02).performClick();
        fix(lat, lon);
        // All four parlours must be in before the test reads the list or the map.
        waitFor(() -> MainActivity.parlourBeans.size() == 4);
        return main;
    }

    /**
     * The parlour popup is the latest dialog, and its views are found under that dialog's decor
     * view.
     */
    private static View popup() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void mapListsParloursByDistanceAndMarkerOpensPopup() {
        MainActivity main = map(22.54, 114.06);
        String names = "";
        for (ParlourBean b : MainActivity.parlourBeans) {
            names += b.name + ",";
        }
        // The list is kept nearest first, so index 0 is the nearest parlour and index 3 is the
        // farthest.
        assertEquals("福田康体推拿馆,华强北足道养生会所,罗湖中医推拿院,南山理疗中心,", names);
        // The flipper's current page is the map, and it holds one marker view per parlour in list
        // order.
        ViewGroup mapView = (ViewGroup) ((ViewFlipper) main.findViewById(R.id.viewflipper)).getCurrentView();
        assertEquals(4, mapView.getChildCount());
        View marker = mapView.getChildAt(3);
        assertEquals("南山理疗中心", text(marker, R.id.text_name));
        marker.performClick();
        assertEquals("南山理疗中心", text(popup(), R.id.text_name));
    }

    @Test
    public void arLabelTurnsWithSensorAndOpensPopup() throws InterruptedException {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        map(22.54, 114.06).findViewById(R.id.img_action).performClick();
        ARActivity screen = next(ARActivity.class);
        // this device has no camera: the preview reports it, and the app goes on
        Cameraview camera = (Cameraview) screen.findViewById(R.id.cameraview);
        // The surface callback is driven by hand so that the camera open runs and reports its
        // failure as a toast.
        camera.surfaceCreated(camera.getHolder());
        assertEquals("相机无法打开", ShadowToast.getTextOfLatestToast());
        ARView3D ar = (ARView3D) screen.findViewById(R.id.ar_3d);
        // the nearest parlour, to the west; its label (ar_bg, 180x60 px) is centred on the view when faced,
        // on a canvas scaled by s: tap 5 px inside its right edge
        ParlourBean b = MainActivity.parlourBeans.get(0);
        // The canvas scale follows the label's height angle: angleY -14.08 gives s = 0.859, and
        // angleY 5.92 gives s = 1.059.
        float s = 1 + b.angleY / 100;
        float x = (ar.getWidth() / 2 - 90 * s + 175) * s, y = (ar.getHeight() / 2 + 30) * s;
        tap(ar, x, y);
        // Before any sensor reading the label is not at the centre, so the same point opens
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
        // The same reading is sent 60 times: azimuth on the parlour's bearing and pitch at angleY
        // - 90. After this the label faces the centre of the view.
        for (int i = 0; i < 60; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[] { (float) b.angle, b.angleY - 90, 0 }).build());
        }
        tap(ar, x, y);
        assertEquals(b.name, text(popup(), R.id.text_name));
        // the surface goes and comes back at once: a drawing thread still runs
        ar.surfaceCreated(ar.getHolder());
        // The sleeps give the drawing thread time to start and to see the surface come and go.
        Thread.sleep(50);
        ar.surfaceDestroyed(ar.getHolder());
        ar.surfaceCreated(ar.getHolder());
        Thread.sleep(100);
        // The thread is found by its class name, because the view exposes no handle to it.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().equals(ARView3D.class.getName() + "$MyThread")));
        ar.surfaceDestroyed(ar.getHolder());
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at one point, 50 ms apart, make a click. Idling the looper then lets the
        // posted click and the dialog run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void popupOpensDetailAndNavigationFollowsFixes() {
        BllParlourList list = new BllParlourList();
        // The parlour list is fetched straight from the backend with the same position the map
        // uses, so b is the parlour the map shows first.
        list.GetData(app(), "&service_type=parlour&latitude=22.54&longitude=114.06");
        ParlourBean b = list.beans.get(0);
        Activity act = map(22.54, 114.06);
        PopupWindowUtil.showParlour(act, b);
        assertEquals(b.name, text(popup(), R.id.text_name));
        assertEquals(b.getDistance() + "米", text(popup(), R.id.text_dis));
        popup().findViewById(R.id.btn_info).performClick();
        assertEquals("1", ((ParlourBean) next(ParlourInfoAct.class).getIntent().getSerializableExtra("DATA")).parlour_id);
        PopupWindowUtil.showParlour(act, b);
        popup().findViewById(R.id.btn_navigation).performClick();
        NavigationAct nav = next(NavigationAct.class);
        assertEquals(b.getDistance() + "米", text(nav, R.id.msg));
        NavigationView compass = (NavigationView) nav.findViewById(R.id.navigation_view);
        // 0.01 degree west of the parlour: 1028 m, bearing east
        fix(b.latitude, b.longitude - 0.01);
        assertEquals("1028米", text(nav, R.id.msg));
        assertEquals(90, compass.bean.angle, 0.01);
        // 0.01 degree north of the parlour puts it due south, at 180 degrees.
        fix(b.latitude + 0.01, b.longitude);
        assertEquals(180, compass.bean.angle, 0.01);
    }

    /**
     * From 22.5, 113.93: Nanshan due north at 2.4 km, the other three 13-20 km away between 70 and 77
     * degrees. Shops of 10 km or more count 3000 m in the mean (2859), so Nanshan falls in band 2;
     * the three share the 60-90 degree column and the last band: the first keeps band 5, the
     * second moves to band 4, the third to band 3.
     */
    @Test
    public void arGridBandsByMeanDistanceAndMovesCollisions() {
        map(22.5, 113.93);
        String grid = "";
        for (ParlourBean b : MainActivity.parlourBeans) {
            grid += String.format("%s %.2f %d,", b.name, b.angleY, b.alpha);
        }
        // Each band lowers angleY by 6.67. Band 2 is 5.92, band 3 is -0.75, band 4 is -7.42 and
        // band 5 is -14.08.
        assertEquals("南山理疗中心 5.92 1,福田康体推拿馆 -14.08 1,华强北足道养生会所 -7.42 1,罗湖中医推拿院 -0.75 1,", grid);
    }
}
