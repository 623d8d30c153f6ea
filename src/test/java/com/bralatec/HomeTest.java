/*
 * Checks launch and the home screen under Robolectric. Launch follows the package launch intent
 * through the welcome screen to either the guide or MainActivity. The home tests use virtual
 * looper time to drive the banner's timed paging, then check the four tiles, the bottom tabs, city
 * and district choice stored through PersistenceDataUtil, and the two call buttons.
 * MainActivity.parlourBeans is static and shared, so calls resets it before waiting for a fresh
 * load.
 */
package com.bralatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.util.PersistenceDataUtil;
import com.android.util.PopupWindowUtil;
import com.ar.bll.ParlourBean;
import com.bralatec.act.AssociatorActivity;
import com.bralatec.act.CityActivity;
import com.bralatec.act.GuideActivity;
import com.bralatec.act.MainActivity;
import com.bralatec.act.MassagistListActivity;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.R;
import com.bralatec.act.ReservationFastActivity;
import com.bralatec.act.RoomServiceActivity;
import com.bralatec.act.UriConfig;
import com.bralatec.act.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3 and 30: start, home page, city and district, calls. */
public class HomeTest extends AppTestBase {

    /**
     * Starts the app the way the launcher would, so the package's launch intent must name
     * WelcomeActivity. One second of looper time lets the welcome screen's delayed step run, after
     * which that screen is finishing.
     */
    private static void launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void guideOnFirstRunThenHome() {
        launch();
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(R.id.text_finish).performClick();
        assertTrue(guide.isFinishing());
        // The guide shows again on this second launch, so closing it with text_finish does not
        // mark it seen. text_ok does mark it and leads to MainActivity, so the third launch goes
        // straight home.
        launch();
        guide = next(GuideActivity.class);
        guide.findViewById(R.id.text_ok).performClick();
        assertTrue(guide.isFinishing());
        next(MainActivity.class);
        launch();
        next(MainActivity.class);
    }

    /**
     * Returns the drawable resource the indicator image was created from, which tells whether this
     * dot is the marked one.
     */
    private static int dot(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // After three seconds the banner is on page 1 with its dot marked. Six more seconds bring
        // it back to page 0, so the pages wrap around.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.point01, dot(main, R.id.img_point02));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.point01, dot(main, R.id.img_point01));

        int[] tiles = { R.id.img01, R.id.img02, R.id.img03, R.id.img04 };
        Class<?>[] screens = { ReservationFastActivity.class, RoomServiceActivity.class,
                MassagistListActivity.class, AssociatorActivity.class };
        // getNextStartedActivity also removes the start it returns, so each pass checks only the
        // screen its own tile started.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewflipper);
        TextView title = (TextView) main.findViewById(R.id.text_title);
        int[] tabs = { R.id.bottom_02, R.id.bottom_03, R.id.bottom_01 };
        String[] titles = { "预约到店", "个人", main.getString(R.string.app_name) };
        // The tabs are clicked in the order 02, 03, 01, so the flipper shows child 1, then 2, then
        // 0, which is (i + 1) % 3 for i = 0, 1, 2. The title follows each tab.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals((i + 1) % 3, flipper.getDisplayedChild());
            assertEquals(titles[i], title.getText().toString());
        }
        // a closed home screen's banner stops after the move already due
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The page is read only after a first wait, so a move queued before destroy has already
        // happened. The page must then hold for the next six seconds.
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void cityAndDistrict() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View area = main.findViewById(R.id.area_layout);
        TextView place = (TextView) main.findViewById(R.id.text_place);
        // Clicking the place text toggles the district area between visible and invisible. After a
        // third click the whole place row is GONE.
        place.performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        place.performClick();
        assertEquals(View.INVISIBLE, area.getVisibility());
        place.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layou_place).getVisibility());

        main.findViewById(R.id.p10).performClick();
        // The home screen is paused and stopped while CityActivity is in front, so it can be
        // restarted and resumed as on a return.
        controller.pause().stop();
        CityActivity city = next(CityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.city_list);
        int shenzhen = 0;
        // The scan has no bound, so the city must be among the adapter's items.
        while (!"深圳".equals(list.getAdapter().getItem(shenzhen))) {
            shenzhen++;
        }
        shadowOf(list).performItemClick(shenzhen);
        controller.restart().resume();
        // After resuming, the home screen shows the chosen city and makes the place row visible
        // again.
        assertEquals("深圳", place.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layou_place).getVisibility());

        place.performClick();
        // District p2 both saves and shows "city - district" and closes the area; p1 goes back to
        // the city alone.
        main.findViewById(R.id.p2).performClick();
        assertEquals("深圳 - 福田区", PersistenceDataUtil.getCity(main));
        assertEquals("深圳 - 福田区", place.getText().toString());
        assertEquals(View.INVISIBLE, area.getVisibility());
        main.findViewById(R.id.p1).performClick();
        assertEquals("深圳", PersistenceDataUtil.getCity(main));
    }

    /**
     * A direct-dial intent must use ACTION_CALL with a tel: URI of the given number, so "123" must
     * appear as tel:123.
     */
    private static void assertCall(String phone, Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + phone, intent.getDataString());
    }

    @Test
    public void calls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img05).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        assertCall(UriConfig.Service_phone, shadowOf(main).getNextStartedActivity());

        // parlourBeans is static, so it is replaced with an empty list before the fix. The wait
        // can then end only once parlours for this location have loaded.
        MainActivity.parlourBeans = new ArrayList<ParlourBean>();
        fix(22.54, 114.06);
        waitFor(() -> !MainActivity.parlourBeans.isEmpty());
        ParlourBean parlour = MainActivity.parlourBeans.get(0);
        PopupWindowUtil.showParlour(main, parlour);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_info).performClick();
        ParlourInfoAct info = next(ParlourInfoAct.class);
        // Runs the work posted while the detail screen opens, so it is filled before its phone
        // button is used.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.img_phone).performClick();
        assertCall(parlour.telephone, shadowOf(info).getNextStartedActivity());
    }
}
