/*
 * Tests the user's bookings, comments and complaints, and holds static helpers that other tests
 * import. call runs one PostUtil request and blocks until its listener answers, and fromUserRow
 * opens a screen from the home user page. list and row find ListViews and build their rows, and
 * order finds a booking row by its number. Orders are set up directly through PostUtil, including
 * the payment webhook. The screens are then read to check which tab each order lands in and which
 * buttons it gets.
 */
package com.bralatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.util.HttpUtil;
import com.android.util.PostUtil;
import com.ar.bll.MassagistBean;
import com.bralatec.act.CommentListActivity;
import com.bralatec.act.MainActivity;
import com.bralatec.act.R;
import com.bralatec.user.act.CommentActivity;
import com.bralatec.user.act.ComplainActivity;
import com.bralatec.user.act.MyBespeakActivity;
import com.bralatec.user.act.MyComplainActivity;
import com.bralatec.view.ComplainView;
import com.bralatec.xml.BllCreateFastOrder;
import com.bralatec.xml.BllCreateMassagistOrder;
import com.bralatec.xml.BllCreateParlourOrder;
import com.bralatec.xml.BllCreatePing;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-23: my bookings, comment, complaints. */
public class MyBookingsTest extends AppTestBase {
    /**
     * A Unix time in seconds, one day after the class was loaded, used as the start of orders that
     * must lie in the future. A load at second 1000000 gives 1086400.
     */
    static final long TOMORROW = System.currentTimeMillis() / 1000 + 86400;

    /** One PostUtil call as the app makes it; its parsed reply, or "fail". */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<PostUtil.PostListenr> request) {
        // A one-slot array lets the anonymous listener store the reply, and the test waits until
        // either callback fills it. fail stores the string "fail", so a caller that expects a bean
        // gets a ClassCastException at its assignment; start is ignored.
        Object[] reply = new Object[1];
        request.accept(new PostUtil.PostListenr() {
            public void start() {}
            public void success(Object result) { reply[0] = result; }
            public void fail() { reply[0] = "fail"; }
        });
        waitFor(() -> reply[0] != null);
        return (T) reply[0];
    }

    /** The screen a row of MainActivity's user page opens. */
    static <T extends Activity> T fromUserRow(int row, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the application's queue of started activities, so starts left over from earlier
        // steps do not come before the screen this row opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // bottom_03 switches to the user page before the row is clicked.
        main.findViewById(R.id.bottom_03).performClick();
        main.findViewById(row).performClick();
        return next(type);
    }

    /**
     * Collects ListViews depth first in child order, so the indexes used by list follow the layout
     * order. ListView is tested before ViewGroup, so a list's own rows are never searched for
     * nested lists.
     */
    static List<ListView> lists(View v, List<ListView> found) {
        if (v instanceof ListView) found.add((ListView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** The i-th list on the screen. */
    static ListView list(Activity act, int i) {
        // Throws IndexOutOfBoundsException when the screen has fewer than i + 1 lists.
        return lists(act.getWindow().getDecorView(), new ArrayList<>()).get(i);
    }

    static View row(ListView list, int i) {
        // Passing no view to reuse makes the adapter build a new row on each call, so rows can be
        // read without the list being laid out.
        return list.getAdapter().getView(i, null, list);
    }


    /** The booking row with this order number. */
    static View order(ListView list, String id) {
        // Matches the order-number text, which has the label followed by three spaces, against
        // every row. When no row matches, an AssertionError ends the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(row(list, i), R.id.text_order_number).equals("订单号   " + id)) return row(list, i);
        throw new AssertionError("no order " + id);
    }

    static Intent click(View row, int id) {
        row.findViewById(id).performClick();
        // Returns the next activity the click started, taken from the application, or null if it
        // started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bookingsInTwoTabsWithActionsByState() throws Exception {
        login(newPhone());
        // a recharge through Alipay, which the payment service then reports paid
        BllCreatePing ping = call(l -> PostUtil.createPing("", "recharge", "alipay", "200", l));
        // The charge id is read from the reply's JSON and posted to the backend's webhook path.
        // The recharge then counts as paid, so the balance can pay for the orders below.
        HttpUtil.postData(app(), backend.url() + "payment/webhook", "&id=" + new JSONObject(ping.charge).getString("id"));
        // The balance payments below send this same password.
        call(l -> PostUtil.setPaymentPassword("123456", l));
        BllCreateFastOrder fast = call(l -> PostUtil.createFastOrder(TOMORROW, 1, 1, "2", "福田区", "", "", l));
        call(l -> PostUtil.payByBalance(fast.order_id, "fast", "98", "123456", l));
        // a past visit, paid: its service time is over
        BllCreateMassagistOrder past = call(l -> PostUtil.createMassagistOrder("2024-05-02", "2", "1", "5*1", "福田区", "", "", l));
        call(l -> PostUtil.payByBalance(past.order_id, "massagist", "88", "123456", l));
        // The parlour order is left unpaid. The open tab then holds it and the paid fast order,
        // and the done tab holds only the past visit.
        BllCreateParlourOrder parlour = call(l -> PostUtil.createParlourOrder("2*1", "1", TOMORROW, 1, l));

        MyBespeakActivity act = fromUserRow(R.id.item02, MyBespeakActivity.class);
        ListView open = list(act, 0), done = list(act, 1);
        waitFor(() -> open.getAdapter().getCount() == 2 && done.getAdapter().getCount() == 1);
        // layout02 switches the flipper to its second child.
        act.findViewById(R.id.layout02).performClick();
        assertEquals(1, ((ViewFlipper) act.findViewById(R.id.viewflipper)).getDisplayedChild());

        View row = order(open, parlour.order_id);
        assertEquals("福田康体推拿馆 未付款", text(row, R.id.text_name) + " " + text(row, R.id.text_payment));
        // An unpaid parlour order hides the third button. On the paid fast order that button
        // instead dials a number.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_03).getVisibility());
        row = order(open, fast.order_id);
        assertEquals("舒缓按摩 已付款 催单", text(row, R.id.text_name) + " " + text(row, R.id.text_state) + " " + text(row, R.id.bt_03));
        Intent dial = click(row, R.id.bt_03);
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", dial.getAction() + " " + dial.getData());

        row = order(done, past.order_id);
        assertEquals("王强 已完成 拔罐刮痧  88元  1个钟", text(row, R.id.text_name) + " " + text(row, R.id.text_state) + " " + text(row, R.id.text_item));
        // Each of the done row's three buttons starts a screen. bt_01 carries the therapist bean,
        // bt_02 carries the order id to ComplainActivity, and bt_03 carries the therapist id to
        // CommentActivity.
        Intent tip = click(row, R.id.bt_01), complain = click(row, R.id.bt_02), comment = click(row, R.id.bt_03);
        assertEquals("2", ((MassagistBean) tip.getSerializableExtra("DATA")).massagist_id);
        assertEquals(ComplainActivity.class.getName() + past.order_id, complain.getComponent().getClassName() + complain.getStringExtra("DATA"));
        assertEquals(CommentActivity.class.getName() + "2", comment.getComponent().getClassName() + comment.getStringExtra("DATA"));
    }

    @Test
    public void commentIsSentAndListed() {
        login(newPhone());
        // The text holds & and =, which have meaning in a form-encoded body, and a fresh number so
        // the listed comment can be matched exactly.
        String text = "准时 & 手法好 a=b " + newPhone();
        CommentActivity act = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("DATA", "7")).setup().get();
        // layout03 picks the rating that the list later shows as star03 filled and star04 hollow.
        act.findViewById(R.id.layout03).performClick();
        // sending before writing sends nothing and keeps the stars picked
        act.findViewById(R.id.title_right).performClick();
        ((EditText) act.findViewById(R.id.ed)).setText(text);
        act.findViewById(R.id.title_right).performClick();
        waitFor(act::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The list for the same therapist id must show the new comment as its first row.
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("DATA", "7")).setup().get();
        ListView list = list(comments, 0);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = row(list, 0);
        assertEquals(text, text(row, R.id.msg));
        assertEquals(R.drawable.icon_star2, star(row, R.id.star03));
        assertEquals(R.drawable.icon_star_hollow2, star(row, R.id.star04));
    }

    static int star(View row, int id) {
        // Returns the resource id the star's drawable came from, which tells filled and hollow
        // stars apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void complaintIsSentAndListed() {
        login(newPhone());
        // A fast order supplies a real order id for the complaint.
        BllCreateFastOrder order = call(l -> PostUtil.createFastOrder(TOMORROW, 1, 1, "1", "福田区", "", "", l));
        ComplainActivity act = Robolectric.buildActivity(ComplainActivity.class, new Intent().putExtra("DATA", order.order_id)).setup().get();
        // layout02 selects the complaint reason, and title_right sends it.
        act.findViewById(R.id.layout02).performClick();
        act.findViewById(R.id.title_right).performClick();
        waitFor(act::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ListView list = list(fromUserRow(R.id.item04, MyComplainActivity.class), 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("订单号   " + order.order_id, text(row, R.id.text_order));
        assertEquals("专家按摩  138元  1个钟", text(row, R.id.text_item));
        // The row shows the order and the item. The reason text is checked on the bean held by the
        // ComplainView that contains the list.
        assertEquals("技师没来", ((ComplainView) list.getParent()).beans.get(0).content);
    }

    @Test
    public void otherComplaintNeedsText() {
        login(newPhone());
        ComplainActivity act = Robolectric.buildActivity(ComplainActivity.class, new Intent().putExtra("DATA", "1")).setup().get();
        // "other" is picked at start; without text no tap sends anything
        act.findViewById(R.id.title_right).performClick();
        act.findViewById(R.id.title_right).performClick();
        // Neither tap shows the waiting dialog.
        assertFalse(act.waittingDialog.isShowing());
    }
}
