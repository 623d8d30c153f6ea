/*
 * Walks two booking paths against the test backend. The first is home service, from the nearby
 * parlour grid through the item detail and time choice to the reservation screen. The second
 * starts on a parlour's detail page and goes through service, time and duration choice to a
 * created order and the payment screen. Screens that return results are connected by hand with
 * returnTo, and favourites are checked on the server with favourites.
 */
package com.bralatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ar.bll.ParlourBean;
import com.bralatec.act.BespeakTimeActivity;
import com.bralatec.act.MainActivity;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.PayActivity;
import com.bralatec.act.R;
import com.bralatec.act.ReservationParlourActivity;
import com.bralatec.act.RoomServiceActivity;
import com.bralatec.act.RoomServiceInfoAct;
import com.bralatec.act.RoomServiceInfoAct2;
import com.bralatec.act.ServerChooseActivity;
import com.bralatec.xml.BllParlourFavoriteList;
import com.bralatec.xml.BllParlourList;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home service and parlour booking, from the parlour's detail to the payment screen. */
public class ParlourBookingTest extends AppTestBase {

    /** The user's favourite parlours of one service type, as the server now holds them. */
    private static String favourites(String type) {
        BllParlourFavoriteList list = new BllParlourFavoriteList();
        // Reads the list from the server on each call, with the service type added to the query.
        list.GetData(app(), "&service_type=" + type);
        String ids = "";
        for (ParlourBean b : list.beans) {
            // Each id is followed by a comma, so ids 5 and 1 give "5,1," and an empty list gives
            // "".
            ids += b.parlour_id + ",";
        }
        return ids;
    }

    /** The result of a finished screen, back to the screen that started it for one. */
    private static void returnTo(Activity caller, Activity done) {
        // Hands the finished screen's result code and result intent to the caller's result
        // handling through its shadow. The request intent passed is the one that started done.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void choose(int which) {
        // Picks an item by its position in the latest AlertDialog's item list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void homeServiceFromNearbyParlourToReservation() {
        login(newPhone());
        // beans is static and shared, so it is emptied before the wait below counts the grid.
        RoomServiceActivity.beans = new ArrayList<ParlourBean>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(22.54, 114.06);
        main.findViewById(R.id.img02).performClick();
        AdapterView<?> grid = (AdapterView<?>) next(RoomServiceActivity.class).findViewById(R.id.grid_view);
        // Two parlours come back for this fix, and the first is the home parlour checked below.
        waitFor(() -> grid.getCount() == 2);
        assertEquals("到家按摩福田站", RoomServiceActivity.beans.get(0).name);
        grid.performItemClick(null, 0, 0);
        RoomServiceInfoAct info = next(RoomServiceInfoAct.class);
        ViewGroup items = (ViewGroup) info.findViewById(R.id.main);
        // Three item rows mean that the parlour's service list has loaded.
        waitFor(() -> items.getChildCount() == 3);
        info.findViewById(R.id.title_action).performClick();
        // title_action adds this parlour to the home-service favourites, and the server list is
        // polled until it holds only id 5.
        waitFor(() -> favourites("home").equals("5,"));
        info.findViewById(R.id.phone_layout).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0755-83000005", call.getAction() + " " + call.getData());
        // Edits the first item, raises its count once and confirms, which leaves a count of 2 and
        // its price.
        for (int id : new int[] { R.id.text_edit, R.id.img_add, R.id.text_ok }) {
            items.getChildAt(0).findViewById(id).performClick();
        }
        assertEquals("x2 256元", text(items.getChildAt(0), R.id.text_edit) + " " + text(items.getChildAt(0), R.id.text_price));
        // Clicking the row selects it, so bt opens that item's detail.
        items.getChildAt(0).performClick();
        info.findViewById(R.id.bt).performClick();
        RoomServiceInfoAct2 item = next(RoomServiceInfoAct2.class);
        // layout02 and layout03 switch the content text between the attention string and the
        // explain string.
        item.findViewById(R.id.layout02).performClick();
        assertEquals(item.getString(R.string.attention), text(item, R.id.text_content));
        item.findViewById(R.id.layout03).performClick();
        assertEquals(item.getString(R.string.explain), text(item, R.id.text_content));
        item.findViewById(R.id.img_add).performClick();
        item.findViewById(R.id.img_add).performClick();
        assertEquals("合计: 384 元", text(item, R.id.text_result));
        item.findViewById(R.id.bt).performClick();
        BespeakTimeActivity time = next(BespeakTimeActivity.class);
        // layout02 shows the flipper's second child, a list of slots; position 4 is picked there
        // and bt confirms it.
        time.findViewById(R.id.layout02).performClick();
        ((AdapterView<?>) ((ViewFlipper) time.findViewById(R.id.viewflipper)).getChildAt(1)).performItemClick(null, 4, 0);
        time.findViewById(R.id.bt).performClick();
        returnTo(item, time);
        ReservationParlourActivity booking = next(ReservationParlourActivity.class);
        // After the result is handed back, the booking screen must carry a TIME later than now,
        // along with the chosen service and the total.
        assertTrue(booking.getIntent().getLongExtra("TIME", 0) > System.currentTimeMillis());
        assertEquals("全身推拿", text(booking, R.id.text_type));
        assertEquals("合计：384元", text(booking, R.id.text_result03));
    }

    @Test
    public void parlourDetailBookingCreatesOrderAndOpensPay() {
        login(newPhone());
        BllParlourList list = new BllParlourList();
        // Fetches the parlours near the same point as the app would, and the first one is opened
        // in detail.
        list.GetData(app(), "&service_type=parlour&latitude=22.54&longitude=114.06");
        ParlourInfoAct info = Robolectric.buildActivity(ParlourInfoAct.class,
                new Intent(app(), ParlourInfoAct.class).putExtra("DATA", list.beans.get(0))).setup().get();
        // Two indicator children appear once the detail has loaded.
        waitFor(() -> ((ViewGroup) info.findViewById(R.id.layout_point)).getChildCount() == 2);
        // The detail list is the first child of main's first child, and its row 0 is the header.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) info.findViewById(R.id.main)).getChildAt(0)).getChildAt(0);
        View head = rows.getAdapter().getView(0, null, rows);
        assertEquals("福田康体推拿馆 福田区深南大道6008号", text(head, R.id.text_name) + " " + text(head, R.id.text_des));
        // the detail reply keeps the distance that the list gave
        assertEquals(list.beans.get(0).getDistance() + "米", text(head, R.id.text_dis));
        // img_like favourites the parlour, which is checked on the server's parlour list for id 1.
        head.findViewById(R.id.img_like).performClick();
        waitFor(() -> favourites("parlour").equals("1,"));
        head.findViewById(R.id.img_phone).performClick();
        assertEquals("tel:0755-83000001", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.bt).performClick();
        ReservationParlourActivity booking = next(ReservationParlourActivity.class);
        booking.findViewById(R.id.type_layout).performClick();
        ServerChooseActivity choose = next(ServerChooseActivity.class);
        ((ListView) ((ViewGroup) choose.findViewById(R.id.main)).getChildAt(1)).performItemClick(null, 1, 0);
        returnTo(booking, choose);
        assertEquals("足底按摩", text(booking, R.id.text_type));
        booking.findViewById(R.id.bt).performClick();
        // Without a time, the booking is refused with a toast.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.time_layout).performClick();
        // Confirming the time dialog without changes sets a time, and idling runs the work the
        // confirm posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        booking.findViewById(R.id.server_layout).performClick();
        choose(1);
        booking.findViewById(R.id.server_time_layout).performClick();
        choose(2);
        assertEquals("合计：588元", text(booking, R.id.text_result03));
        booking.findViewById(R.id.bt).performClick();
        // Order creation is asynchronous, so the wait ends only once the booking screen has
        // started an activity. That activity must be PayActivity with the type, the amount and an
        // order id.
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent pay = next(PayActivity.class).getIntent();
        assertEquals("parlour 588", pay.getStringExtra("ORDER_TYPE") + " " + pay.getStringExtra("AMOUNT"));
        assertNotNull(pay.getStringExtra("ORDER_ID"));
    }
}
