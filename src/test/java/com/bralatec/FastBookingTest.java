/*
 * Drives the fast-booking screen end to end against the test backend. The user logs in and opens
 * the screen from the home tile, and the Geo shadow supplies the place. A time is then chosen
 * through pickDay: a past day is refused and leaves the time empty, while a future one is shown
 * formatted. After the service and duration choices the order is sent and PayActivity is started.
 * The backend's order list is then read back to match the order id, the amount and the start time.
 */
package com.bralatec;

import static com.bralatec.TherapistTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bralatec.act.*;
import com.bralatec.xml.BllFastOrderListByUser;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: fast booking from the home page. */
@Config(shadows = LoginTest.Geo.class)
public class FastBookingTest extends AppTestBase {

    @Test
    public void fastBooking() {
        login(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img01).performClick();
        ReservationFastActivity act = next(ReservationFastActivity.class);
        // The Geo shadow turns this fix into an address line that begins with the district text,
        // and the place field shows that line.
        fix(22.54, 114.06);
        assertTrue(text(act, R.id.text_place).startsWith("福田区"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        pickDay(act, day);
        assertEquals("过期的时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(act, R.id.text_time));
        act.findViewById(R.id.bt).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // Yesterday plus two days is tomorrow, at the current clock time, so this pick lies in the
        // future.
        day.add(Calendar.DATE, 2);
        pickDay(act, day);
        // The shown time is the year, then the two-digit month and day with their labels, then the
        // 24-hour hour and minute.
        assertEquals(String.format("%tY年%<tm月%<td日 %<tH:%<tM", day), text(act, R.id.text_time));
        act.findViewById(R.id.text_serve).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        act.findViewById(R.id.text_serve_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        act.findViewById(R.id.img02).performClick();
        assertEquals("合计：828元", text(act, R.id.text_result03));
        act.findViewById(R.id.bt).performClick();
        waitFor(TherapistTest::asked);
        Intent pay = started(PayActivity.class);
        assertEquals("fast", pay.getStringExtra("ORDER_TYPE"));
        assertEquals("828", pay.getStringExtra("AMOUNT"));
        BllFastOrderListByUser orders = new BllFastOrderListByUser();
        orders.GetData(app(), "");
        assertEquals(pay.getStringExtra("ORDER_ID"), orders.beans.get(0).order_id);
        assertEquals(828, orders.beans.get(0).amount);
        // begin is divided by 60 and the picked time's milliseconds by 60000, so both become whole
        // minutes since the epoch. This only matches if begin is held in seconds, and any seconds
        // and milliseconds of the picked time drop out.
        assertEquals(day.getTimeInMillis() / 60000, orders.beans.get(0).begin / 60);
    }

    /**
     * Opens the time dialog, sets both pickers from the calendar and confirms. Calendar.MONTH is
     * zero-based, which is what DatePicker.updateDate expects. Idling the main looper runs the
     * work the confirm posts, so the toast and the time text are current when the caller asserts.
     */
    private static void pickDay(ReservationFastActivity act, Calendar day) {
        act.findViewById(R.id.time_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(R.id.timepicker);
        time.setHour(day.get(Calendar.HOUR_OF_DAY));
        time.setMinute(day.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
