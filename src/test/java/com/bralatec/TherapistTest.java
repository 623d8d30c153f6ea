/*
 * Covers the therapist screens against the test backend: the near and top-rated lists and their
 * map, the detail page with item counts, likes and its slot view, booking through the time picker
 * to the pay screen, and the treatment pages. The helpers share a few rules about the time grid:
 * each day tab is one GridView in a ViewFlipper, grid position p is clock p + 1, and a slot that
 * is booked, past or picked shows the orange drawable. Results from the time picker are passed
 * back by hand with answer, and started or asked read the activities the application has started.
 */
package com.bralatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.baidu.mapapi.map.MapView;
import com.bralatec.act.*;
import com.bralatec.view.MassagistListView;
import com.bralatec.view.PhysiotherapyInfoView;
import com.bralatec.xml.BllCreateMassagistOrder;
import com.bralatec.xml.BllMassagisttFavoriteItemList;
import com.bralatec.xml.BllMassagisttFavoriteList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13: therapist lists and map, detail, booking, treatments; the slot grid's rules. */
public class TherapistTest extends AppTestBase {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsAndMap() {
        // After a location fix, img03 opens the list, whose flipper holds the near page and the
        // top page; each must load 8 therapists, sorted by distance ascending and by score
        // descending.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(22.5362, 114.0618);
        main.findViewById(R.id.img03).performClick();
        MassagistListActivity list = next(MassagistListActivity.class);
        ViewFlipper pages = list.findViewById(R.id.viewflipper);
        MassagistListView near = (MassagistListView) pages.getChildAt(0), top = (MassagistListView) pages.getChildAt(1);
        waitFor(() -> near.beans.size() == 8 && top.beans.size() == 8);
        assertEquals("周杰", near.beans.get(0).nickname);
        for (int i = 1; i < 8; i++) {
            assertTrue(near.beans.get(i - 1).distance <= near.beans.get(i).distance);
            assertTrue(top.beans.get(i - 1).score >= top.beans.get(i).score);
        }
        ((ListView) top.getChildAt(0)).performItemClick(null, 1, 0);
        // A tap on a list row passes the therapist's id as a String extra named DATA.
        assertEquals(top.beans.get(1).massagist_id, started(MassagistInfoActivity.class).getStringExtra("DATA"));
        list.findViewById(R.id.title_action).performClick();
        MapView map = next(MassagistMapActivity.class).findViewById(R.id.bmapView);
        // The map holds one marker per therapist, in the order of the near list.
        assertEquals(8, map.getChildCount());
        assertEquals(near.beans.get(1).nickname, text(map.getChildAt(1), R.id.text_name));
        map.getChildAt(1).performClick();
        assertEquals(near.beans.get(1).massagist_id, started(MassagistInfoActivity.class).getStringExtra("DATA"));
    }

    @Test
    public void detail() {
        login(newPhone());
        // Booking clock 13 for tomorrow ahead of time is what turns positions 12 and 13 of
        // tomorrow's grid orange further down, while 14 stays free.
        new BllCreateMassagistOrder().GetData(app(), "&date=" + date(1) + "&massagist_id=3&clock_nums=13&items=2*1&address1=x");
        // with no SD card the avatar is kept in the app's own files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MassagistInfoActivity info = detail("3");
        assertEquals("张丽", text(info, R.id.text_name));
        // The avatar is saved asynchronously, so the test waits for the folder to appear in the
        // app's files.
        waitFor(() -> new File(app().getFilesDir(), "bralatec/image").list() != null);
        LinearLayout items = info.findViewById(R.id.layout_items);
        assertEquals(2, items.getChildCount());
        View row = items.getChildAt(0);
        // Edit, two taps on add, then OK raise the first row's count from 1 to 3; the click on the
        // row then selects it, giving 3 clocks and a total of 294.
        for (int id : new int[] { R.id.text_edit, R.id.img_add, R.id.img_add, R.id.text_ok }) {
            row.findViewById(id).performClick();
        }
        row.performClick();
        assertEquals("x3", text(row, R.id.text_edit));
        assertEquals("3个钟", text(info, R.id.text_result02));
        assertEquals("合计: 294 元", text(info, R.id.text_result03));
        // Each tap toggles the favourite; the server's list is read back after each tap, giving
        // [3] after the first and [] after the second.
        for (boolean on : new boolean[] { true, false }) {
            info.findViewById(R.id.img_like).performClick();
            waitFor(() -> info.bean.is_favorite == on);
            BllMassagisttFavoriteList favs = new BllMassagisttFavoriteList();
            favs.GetData(app(), "");
            assertEquals(on ? "[3]" : "[]", favs.beans.stream().map(b -> b.massagist_id).collect(Collectors.toList()).toString());
        }
        info.findViewById(R.id.text_chimes).performClick();
        // Tab 1 is tomorrow, where the slots of the earlier booking are.
        GridView tomorrow = day(next(BespeakTimeSeeActivity.class), 1);
        waitFor(() -> orange(tomorrow, 12));
        assertTrue(orange(tomorrow, 13));
        assertFalse(orange(tomorrow, 14));
        info.findViewById(R.id.comment_layout).performClick();
        assertEquals("3", started(CommentListActivity.class).getStringExtra("DATA"));
        info.findViewById(R.id.text_mast).performClick();
        assertEquals("3", ((MassagistBean) started(SendMindActivity.class).getSerializableExtra("DATA")).massagist_id);
    }

    @Test
    public void booking() {
        login(newPhone());
        // Choosing the first two items of therapist 6 gives 60 + 45 = 105 minutes and a total of
        // 246.
        MassagistInfoActivity info = detail("6");
        LinearLayout items = info.findViewById(R.id.layout_items);
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        info.findViewById(R.id.bt).performClick();
        Intent ask = started(BespeakTimeActivity.class);
        // the length of the booking is the sum over its items: 60 + 45 minutes
        assertEquals(105, ask.getIntExtra("DURATION", 0));
        // Day tab 2 at position 20, which is clock 21.
        answer(info, ask, pick(ask, 2, 20));
        ReservationMassagistActivity order = next(ReservationMassagistActivity.class);
        assertTrue(text(order, R.id.text_time).startsWith(date(2)));
        assertEquals("合计: 246 元", text(order, R.id.text_result03));
        order.findViewById(R.id.bt).performClick();
        // The order is created asynchronously, so the test waits until any activity has been
        // started before taking it.
        waitFor(TherapistTest::asked);
        Intent pay = started(PayActivity.class);
        assertEquals("massagist", pay.getStringExtra("ORDER_TYPE"));
        assertEquals("246", pay.getStringExtra("AMOUNT"));
        // the slot is now booked: a tap on it picks nothing
        BespeakTimeActivity again = Robolectric.buildActivity(BespeakTimeActivity.class, ask).setup().get();
        // After the booking, position 21 shows orange, and a tap on 20 leaves "请选择时间" because the
        // 105 minutes no longer fit there.
        waitFor(() -> orange(day(again, 2), 21));
        day(again, 2).performItemClick(null, 20, 0);
        assertEquals("请选择时间", text(again, R.id.text_result03));
    }

    @Test
    public void treatment() {
        login(newPhone());
        // Position 5 of the six treatments opens 艾灸养生, whose last child lists 3 therapists under a
        // head row with price and time.
        GridView grid = Robolectric.buildActivity(PhysiotherapyActivity.class).setup().get().findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 5, 0);
        PhysiotherapyInfoActivity info = next(PhysiotherapyInfoActivity.class);
        assertEquals("艾灸养生", text(info, R.id.title_text));
        LinearLayout main = info.findViewById(R.id.main);
        PhysiotherapyInfoView view = (PhysiotherapyInfoView) main.getChildAt(main.getChildCount() - 1);
        waitFor(() -> view.beans.size() == 3);
        assertEquals("[陈刚, 赵敏, 吴燕]", view.beans.stream().map(b -> b.nickname).collect(Collectors.toList()).toString());
        ListView rows = (ListView) view.getChildAt(0);
        View head = rows.getAdapter().getView(0, null, rows);
        assertEquals("138元/钟", text(head, R.id.name));
        assertEquals("耗时：60", text(head, R.id.time));
        // The title action toggles the treatment as a favourite; the toast tells which way it
        // went, and the server's list is read back each time.
        for (String toast : new String[] { "收藏成功", "取消成功" }) {
            info.findViewById(R.id.title_action).performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            BllMassagisttFavoriteItemList favs = new BllMassagisttFavoriteItemList();
            favs.GetData(app(), "");
            assertEquals(toast.equals("收藏成功") ? "[6]" : "[]", favs.beans.stream().map(b -> b.item_id).collect(Collectors.toList()).toString());
        }
        rows.performItemClick(null, 2, 0);
        Intent ask = started(BespeakTimeActivity.class);
        assertEquals("6", ask.getStringExtra("DATA"));
        // Day 1 at position 16 comes back as CLOCK 17.
        answer(info, ask, pick(ask, 1, 16));
        Intent order = started(ReservationMassagistActivity.class);
        assertEquals("6", order.getStringExtra("MASSAGEIST_ID"));
        assertEquals("17", order.getStringExtra("CLOCK"));
        // the item at the price that the server bills for it
        assertEquals(138, ((List<ItemBean>) order.getSerializableExtra("ITEMS")).get(0).price);
    }

    @Test
    public void pastSlotsAndDayTabs() {
        // the device's zone puts it at 15:10 now: slots 1-12 (10:00-15:30) are gone
        TimeZone.setDefault(new SimpleTimeZone((int) (54600000 - System.currentTimeMillis() % 86400000), "local"));
        // as RoomServiceInfoAct2 asks, with no therapist
        BespeakTimeActivity time = Robolectric.buildActivity(BespeakTimeActivity.class,
                new Intent().putExtra("DURATION", 60)).setup().get();
        // Position 11 is past and is refused, while position 12 is the first that can still be
        // picked.
        day(time, 0).performItemClick(null, 11, 0);
        assertEquals("请选择时间", text(time, R.id.text_result03));
        day(time, 0).performItemClick(null, 12, 0);
        assertTrue(text(time, R.id.text_result03).startsWith("预约:今天"));
        // The third tab shows flipper child 2, disables its own tab and enables the others.
        time.findViewById(R.id.layout03).performClick();
        assertEquals(2, ((ViewFlipper) time.findViewById(R.id.viewflipper)).getDisplayedChild());
        assertFalse(time.findViewById(R.id.layout03).isEnabled());
        assertTrue(time.findViewById(R.id.layout01).isEnabled());
        day(time, 2).performItemClick(null, 0, 0);
        assertTrue(text(time, R.id.text_result03).startsWith("预约:后天"));
        // A pick on another day clears the earlier one, so position 12 of today is no longer
        // orange.
        assertFalse(orange(day(time, 0), 12));
        time.findViewById(R.id.bt).performClick();
        // The picker returns the chosen date and a one-based clock; position 0 comes back as "1".
        assertEquals(date(2), shadowOf(time).getResultIntent().getStringExtra("DATE"));
        assertEquals("1", shadowOf(time).getResultIntent().getStringExtra("CLOCK"));
    }

    /**
     * Waits for the detail request to fill info.bean before the page is used.
     */
    private static MassagistInfoActivity detail(String id) {
        MassagistInfoActivity info = Robolectric.buildActivity(MassagistInfoActivity.class,
                new Intent().putExtra("DATA", id)).setup().get();
        waitFor(() -> info.bean != null);
        return info;
    }


    /**
     * Formats now plus a number of days in the default zone; the long literal keeps days *
     * 86400000 from overflowing int.
     */
    private static String date(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static boolean asked() {
        // Only peeks, so the intent stays queued for started to take.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    static Intent started(Class<?> type) {
        // Takes the next started intent off the queue and checks its target class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static GridView day(Activity a, int d) {
        // Day tab d is child d of the flipper: 0 today, 1 tomorrow, 2 the day after.
        return (GridView) ((ViewFlipper) a.findViewById(R.id.viewflipper)).getChildAt(d);
    }

    /** Booked, past or picked slots show orange. */
    private static boolean orange(GridView grid, int position) {
        // The slot row is made fresh from the adapter, so what is checked is the adapter's current
        // state rather than the views on screen.
        View slot = grid.getAdapter().getView(position, null, grid).findViewById(R.id.text_time);
        return shadowOf(slot.getBackground()).getCreatedFromResId() == R.drawable.button_orange;
    }

    /** BespeakTimeActivity as asked: day tab d, slot position p, OK. */
    private static BespeakTimeActivity pick(Intent ask, int d, int p) {
        // The day tabs are layout01 to layout03 in order, so d picks the tab and then its grid.
        BespeakTimeActivity time = Robolectric.buildActivity(BespeakTimeActivity.class, ask).setup().get();
        time.findViewById(new int[] { R.id.layout01, R.id.layout02, R.id.layout03 }[d]).performClick();
        day(time, d).performItemClick(null, p, 0);
        time.findViewById(R.id.bt).performClick();
        return time;
    }

    private static void answer(Activity caller, Intent ask, Activity called) {
        // Hands the picker's result to the caller as if it had come back from
        // startActivityForResult.
        shadowOf(caller).receiveResult(ask, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }
}
