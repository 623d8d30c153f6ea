/*
 * Covers code login and the profile screens against the test backend, with Geocoder replaced by
 * the Geo shadow so that a fix becomes a known address. The static helpers type, click, held and
 * toast are package-visible for other test classes; toast(text) polls because replies arrive
 * asynchronously. login checks a wrong code and then the right one, and that a new App restores
 * the saved user. profile checks that a location lookup stops with its screen, and that profile
 * edits reach both the local user and the backend.
 */
package com.bralatec;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.ar.bll.UserBean;
import com.bralatec.act.*;
import com.bralatec.user.act.UserActivity;
import com.bralatec.xml.BllGetInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 7 and 8: login by code, then the address and profile screens. */
@Config(shadows = LoginTest.Geo.class)
public class LoginTest extends AppTestBase {

    /**
     * Replaces Geocoder for test classes that name this shadow. Any location becomes one
     * Chinese-locale address whose first line is the district text followed by the latitude, so a
     * fix at 22.54 gives "福田区22.54". The longitude and max arguments are ignored.
     */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "福田区" + lat);
            return Collections.singletonList(a);
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }


    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The user as the backend holds it. */
    static UserBean held() {
        // GetData with an empty query fills bean with the logged-in user's record from the
        // backend.
        BllGetInfo info = new BllGetInfo();
        info.GetData(app(), "");
        return info.bean;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void toast(String text) {
        // Passes as soon as the latest toast reads text, so an earlier toast with the same text
        // also satisfies the wait.
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void login() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = newPhone();
        type(act, R.id.et01, phone);
        click(act, R.id.bt);
        // Requesting a code must be acknowledged by toast before any code is tried.
        toast("验证码已发送");
        type(act, R.id.et02, "1234567");
        click(act, R.id.bt02);
        // A wrong code fails and leaves no user on the App.
        toast("登录失败");
        assertNull(App.getInstance().userBean);
        // The code the backend issued for this phone logs in. The screen then finishes and the
        // place screen follows.
        type(act, R.id.et02, backend.codeFor(phone));
        click(act, R.id.bt02);
        waitFor(act::isFinishing);
        assertEquals("登录成功", toast());
        String id = App.getInstance().userBean.user_id;
        next(ServerPlaceActivity.class);
        // the next start: a new App reads the saved user
        App fresh = new App();
        // attachBaseContext is protected on ContextWrapper, so reflection attaches the new App to
        // the running application context before onCreate, as the framework would at startup.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app().getApplicationContext()));
        fresh.onCreate();
        assertEquals(id, fresh.userBean.user_id);
        assertEquals(phone, fresh.userBean.phone_number);
    }

    @Test
    public void profile() {
        UserBean u = login(newPhone());
        // locate, then leave before a fix: the lookup ends with the screen
        ActivityController<UserActivity> left = Robolectric.buildActivity(UserActivity.class).setup();
        click(left.get(), R.id.bt);
        left.get().finish();
        left.pause();
        fix(22.54, 114.06);
        // The fix arrives after the screen was paused and finished, so no location is stored on
        // the App.
        assertNull(App.getInstance().location);
        // A fresh place screen does receive the fix. Saving there puts the geocoded address and
        // the nickname on the bean that login returned.
        ServerPlaceActivity place = Robolectric.buildActivity(ServerPlaceActivity.class).setup().get();
        fix(22.54, 114.06);
        type(place, R.id.et01, "小王");
        click(place, R.id.text_sex_woman);
        click(place, R.id.bt02);
        waitFor(place::isFinishing);
        assertEquals("福田区22.54", u.address1);
        assertEquals("小王", u.nickname);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // item05 on the home screen opens the profile screen. Saving there updates both the local
        // user and the backend copy read by held, with text_sex_man held as gender 1.
        click(main, R.id.item05);
        UserActivity user = next(UserActivity.class);
        assertEquals("福田区22.54", text(user, R.id.et02));
        type(user, R.id.et01, "老王");
        click(user, R.id.text_sex_man);
        click(user, R.id.bt02);
        waitFor(user::isFinishing);
        assertEquals("老王", App.getInstance().userBean.nickname);
        UserBean h = held();
        assertEquals("老王", h.nickname);
        assertEquals(1, h.gender);
        assertEquals("福田区22.54", h.address1);
    }
}
