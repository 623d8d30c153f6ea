/*
 * Drives the payment screens against the test backend: a balance payment that first asks for a
 * payment password and then for enough balance, Alipay and WeChat recharges through the charge
 * screen, setting a payment password, the member card screen and the tip order. The static helpers
 * chain together: recharge raises the balance on the server with no screen, tip walks
 * SendMindActivity to the pay screen, and password and charge answer the activities PayActivity
 * starts for a result and hand their results back with receiveResult. The amounts checked later
 * depend on this order, as in the balance of 100 that becomes 90 after a tip.
 */
package com.bralatec;

import static com.bralatec.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.util.HttpUtil;
import com.ar.bll.MassagistBean;
import com.ar.bll.UserBean;
import com.bralatec.act.*;
import com.bralatec.act.wxapi.WXPayEntryActivity;
import com.bralatec.user.act.MemberCardActivity;
import com.bralatec.xml.BllCreatePing;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs 16-20: balance, Alipay/WeChat and recharge, payment password, member card, tip. */
public class PaymentTest extends AppTestBase {

    /** A recharge, paid: the charge, then the payment service's notice. */
    static void recharge(int amount) throws Exception {
        // The charge is created with the given amount and the Alipay channel, and its JSON is kept
        // in ping.charge.
        BllCreatePing ping = new BllCreatePing();
        ping.GetData(app(), "&order_type=recharge&channel=alipay&amount=" + amount);
        // Posting only the charge id to the webhook settles it the way the payment service's
        // notice would, so the balance grows by amount without any pay screen; payByBalance then
        // expects "余额100元" after recharge(100).
        HttpUtil.postData(app(), backend.url() + "payment/webhook", "&id=" + new JSONObject(ping.charge).getString("id"));
    }

    /** The tip screen as the comment list opens it; returns the pay screen once it has the user. */
    static PayActivity tip(int mind) {
        // The user object held before the tip; PayActivity is taken as ready only once App holds a
        // different one, which means it has reloaded the user and the balance shown is current.
        UserBean u = App.getInstance().userBean;
        MassagistBean m = new MassagistBean();
        m.massagist_id = "1";
        SendMindActivity s = Robolectric.buildActivity(SendMindActivity.class,
                new Intent(app(), SendMindActivity.class).putExtra("DATA", m)).setup().get();
        // A tap before any amount is chosen must send nothing, and the test checks this through
        // the waiting dialog staying hidden.
        click(s, R.id.bt);
        assertFalse(s.waittingDialog.isShowing());
        click(s, mind);
        click(s, R.id.bt);
        // The second tap creates the order, and SendMindActivity finishes before PayActivity is
        // taken from the started activities.
        waitFor(s::isFinishing);
        PayActivity p = next(PayActivity.class);
        waitFor(() -> App.getInstance().userBean != u);
        return p;
    }

    /** The password prompt, answered and handed back. */
    static void password(PayActivity p, String pw) {
        // With the balance chosen and a password set, the pay button starts
        // PayPasswordInputActivity for a result, and that same intent is used to build it.
        click(p, R.id.bt);
        Intent req = shadowOf(p).getNextStartedActivityForResult().intent;
        PayPasswordInputActivity in = Robolectric.buildActivity(PayPasswordInputActivity.class, req).setup().get();
        type(in, R.id.et01, pw);
        click(in, R.id.bt02);
        // PayActivity acts on the password only when this result reaches it, so without the call
        // no payment is made.
        shadowOf(p).receiveResult(req, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    /** The charge screen asked for, answered and handed back; returns the charge. */
    static JSONObject charge(PayActivity p) throws Exception {
        // The extra under which PayActivity passes the charge JSON to the payment screen.
        String key = "com.pingplusplus.android.PaymentActivity.CHARGE";
        Intent[] req = new Intent[1];
        // Polling is needed because the charge arrives only after a request; each poll takes the
        // next for-result intent off the queue, so any earlier one without the charge extra is
        // dropped.
        waitFor(() -> {
            IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
            req[0] = r == null ? null : r.intent;
            return req[0] != null && req[0].hasExtra(key);
        });
        // WXPayEntryActivity is built from the charge intent, and its result code and intent are
        // handed back to PayActivity; in alipayWechatRecharge this result then leads to the
        // failure page.
        Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, req[0]).setup().get();
        shadowOf(p).receiveResult(req[0], shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        return new JSONObject(req[0].getStringExtra(key));
    }

    @Test
    public void payByBalance() throws Exception {
        // A 10 unit tip (mind02): first it is refused for want of a payment password, which is set
        // to 654321, then for want of balance; after a recharge of 100, a wrong password fails and
        // the right one leaves 100 - 10 = 90.
        login(newPhone());
        PayActivity p = tip(R.id.mind02);
        click(p, R.id.laout01);
        click(p, R.id.bt);
        assertEquals("您需要设置支付密码", toast());
        PayPasswordActivity pp = next(PayPasswordActivity.class);
        type(pp, R.id.et01, "654321");
        click(pp, R.id.bt);
        waitFor(pp::isFinishing);
        click(p, R.id.bt);
        assertEquals("余额不足，请先充值", toast());

        recharge(100);
        PayActivity p2 = tip(R.id.mind02);
        waitFor(() -> text(p2, R.id.text01).equals("余额100元"));
        click(p2, R.id.laout01);
        password(p2, "000000");
        toast("支付失败");
        assertEquals("支付失败", text(next(PayResultActivity.class), R.id.text01));
        password(p2, "654321");
        waitFor(p2::isFinishing);
        assertEquals("支付成功", text(next(PayResultActivity.class), R.id.text01));
        assertEquals(90, held().balance);
    }

    @Test
    public void alipayWechatRecharge() throws Exception {
        login(newPhone());
        // Button bt02 on the membership screen opens PayActivity for a recharge; laout01 shows
        // Alipay, item03 switches to WeChat, and item02 switches back to Alipay.
        click(Robolectric.buildActivity(AssociatorActivity.class).setup().get(), R.id.bt02);
        PayActivity p = next(PayActivity.class);
        click(p, R.id.laout01);
        assertEquals("支付方式 : 支付宝", text(p, R.id.text03));
        click(p, R.id.item03);
        click(p, R.id.bt);
        JSONObject c = charge(p);
        assertEquals("wx", c.getString("channel"));
        assertEquals(100000, c.getLong("amount"));
        assertEquals("支付失败", text(next(PayResultActivity.class), R.id.text01));
        click(p, R.id.item02);
        click(p, R.id.bt);
        assertEquals("alipay", charge(p).getString("channel"));
    }

    @Test
    public void paymentPassword() {
        // Five digits are refused without a request, since the waiting dialog stays hidden; after
        // seven digits are typed, text06 reads 6, and the save marks payment_password_set both on
        // the logged-in user and on the server's copy.
        UserBean u = login(newPhone());
        PayPasswordActivity pp = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        type(pp, R.id.et01, "12345");
        click(pp, R.id.bt);
        assertFalse(pp.waittingDialog.isShowing());
        type(pp, R.id.et01, "1234567");
        assertEquals("6", text(pp, R.id.text06));
        click(pp, R.id.bt);
        waitFor(pp::isFinishing);
        assertTrue(u.payment_password_set);
        assertTrue(held().payment_password_set);
    }

    @Test
    public void memberCard() throws Exception {
        // Logged out, the card screen finishes while it is being created, shows a toast and sends
        // the user to login; after login and a recharge of 500, it shows the balance and an unset
        // password, and its two buttons lead to PayPasswordActivity and AssociatorActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.item01);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberCardActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MemberCardActivity.class, i).create().get().isFinishing());
        assertEquals("您需要先登录", toast());
        next(LoginActivity.class);

        login(newPhone());
        recharge(500);
        click(main, R.id.item01);
        MemberCardActivity m = next(MemberCardActivity.class);
        waitFor(() -> text(m, R.id.text01).equals("500元"));
        assertEquals("未设置", text(m, R.id.text02));
        click(m, R.id.item01);
        next(PayPasswordActivity.class);
        click(m, R.id.bt);
        next(AssociatorActivity.class);
    }

    @Test
    public void tipOrder() {
        login(newPhone());
        // The third amount (mind03) leads to a red_envelope order of 20 that already has an order
        // id when PayActivity opens.
        Intent i = tip(R.id.mind03).getIntent();
        assertEquals("red_envelope", i.getStringExtra("ORDER_TYPE"));
        assertEquals("20", i.getStringExtra("AMOUNT"));
        assertNotNull(i.getStringExtra("ORDER_ID"));
    }
}
