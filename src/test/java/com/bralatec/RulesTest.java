/*
 * Checks the rules the screens build on: the pose callbacks of BaseActivity, which fire only after
 * a run of equal orientation readings, the formatting of times given in seconds or milliseconds,
 * and the distance and bearing between coordinates. The pose test feeds readings through
 * Robolectric's shadow sensor manager into a proxy listener that records the name of each
 * callback.
 */
package com.bralatec;

import static com.android.lbs.util.GeoUtils.GaussSphere.Beijing54;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.android.util.Utils;
import com.bralatec.act.App;
import com.bralatec.act.BaseActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The rules under the jobs: BaseActivity's pose counting, time formatting, distance and bearing. */
public class RulesTest extends AppTestBase {

    /**
     * Both fields are set at the start of poseHoldsMaxTimesEvents, before hold is used.
     */
    private ShadowSensorManager sensors;
    private Sensor orientation;

    /**
     * Sends the given number of identical orientation readings with azimuth 0, pitch y and roll z.
     */
    private void hold(int events, float y, float z) {
        for (int i = 0; i < events; i++) {
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0, y, z }).build());
        }
    }

    /**
     * Two runs of 29 portrait readings broken by a single other reading fire nothing, and a 30th
     * unbroken one fires portrait, so a run must reach 30 and is reset by any change; with
     * phoneQualit set to 0, 20 readings are enough for one more pose.
     */
    @Test
    public void poseHoldsMaxTimesEvents() {
        sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        List<String> poses = new ArrayList<String>();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        controller.get().onStartSensor((BaseActivity.SensorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { BaseActivity.SensorListener.class }, (proxy, method, args) -> {
                    // Only callbacks without arguments are recorded, so poses holds the names of
                    // the pose callbacks alone.
                    if (args == null) {
                        poses.add(method.getName());
                    }
                    return null;
                }));
        controller.start().resume();
        hold(29, -90, 0);
        hold(1, -40, 30);
        hold(29, -90, 0);
        assertEquals("[]", poses.toString());
        hold(1, -90, 0);
        hold(30, 0, 0);
        hold(30, -30, 70);
        hold(30, -30, -70);
        assertEquals("[portrait, horizontal, landscapeLeft, landscapeRight]", poses.toString());

        controller.pause();
        App.getInstance().phoneQualit = 0;
        controller.resume();
        hold(20, -90, 0);
        assertEquals(5, poses.size());
    }

    @Test
    public void timeToStringTakesSecondsOrMilliseconds() {
        // 1400000000 as seconds and 1400000000000 as milliseconds give the same time, so the unit
        // is worked out from the size of the value.
        assertEquals("2014-05-13 16:53", Utils.timeToString(1400000000L, "yyyy-MM-dd HH:mm", true));
        assertEquals("2014-05-13 16:53", Utils.timeToString(1400000000000L, "yyyy-MM-dd HH:mm", true));
    }

    @Test
    public void distanceAndBearingOfKnownPoints() {
        // one degree along the equator and along a meridian on the Krassovsky ellipsoid
        assertEquals(111321.4, GeoUtils.DistanceOfTwoPoints(0, 0, 1, 0, Beijing54), 1);
        assertEquals(110576.3, GeoUtils.DistanceOfTwoPoints(0, 0, 0, 1, Beijing54), 1);
        // The same point twice gives exactly zero.
        assertEquals(0, GeoUtils.DistanceOfTwoPoints(114.06, 22.54, 114.06, 22.54, Beijing54), 0);
        // JWD takes longitude first; the bearings go clockwise from north: 0 north, 90 east, 270
        // west.
        JWD here = new JWD(114.06, 22.54);
        assertEquals(0, JWD.angle(here, new JWD(114.06, 22.55)), 0.01);
        assertEquals(90, JWD.angle(here, new JWD(114.07, 22.54)), 0.01);
        assertEquals(270, JWD.angle(here, new JWD(114.05, 22.54)), 0.01);
    }
}
