/*
 * Checks how the Bll readers and XmlPull turn backend replies into results: error objects, missing
 * data and badly typed fields.
 */
package com.bralatec.xml;

import static org.junit.Assert.*;

import com.ar.bll.UserBean;
import com.bralatec.AppTestBase;
import com.bralatec.act.App;

import org.json.JSONObject;
import org.junit.Test;

/** Reading replies: data or error, and odd field values. */
public class ParserRulesTest extends AppTestBase {

    @Test
    public void replies() throws Exception {
        String ph = newPhone();
        UserBean u = login(ph);
        BllLogin bad = new BllLogin();
        // A one-digit code can never equal the six-digit codes the backend issues, so this login
        // fails with its 401 error, and the user from the good login must stay in place.
        bad.GetData(app(), "&phone_number=" + ph + "&verification_code=1");
        assertFalse(bad.result.isSucceed);
        assertEquals("验证码错误", bad.result.errorMsg);
        assertEquals("401", bad.result.errorCode);
        assertSame(u, App.getInstance().userBean);
        BllSetInfo set = new BllSetInfo();
        set.Read("{\"data\":false}");
        assertFalse(set.result.isSucceed);
        set = new BllSetInfo();
        // A reply with neither data nor error also counts as a failure.
        set.Read("{}");
        assertFalse(set.result.isSucceed);
    }

    @Test
    public void fields() throws Exception {
        BllGetInfo info = new BllGetInfo();
        // A balance sent as a decimal string reads as 0, and a value of 2 is not taken as a set
        // password.
        info.Read("{\"data\":{\"nickname\":\"a\",\"balance\":\"9.5\",\"payment_password_set\":2}}");
        assertTrue(info.result.isSucceed);
        assertEquals(0, info.bean.balance);
        assertFalse(info.bean.payment_password_set);

        XmlPull x = new XmlPull();
        JSONObject o = new JSONObject("{\"n\":null,\"s\":\"NULL\",\"l\":\"-7\",\"f\":\"1.5\",\"big\":\"99999999999999999999\","
                + "\"t\":\"true\",\"y\":\"yes\"}");
        assertEquals("", x.getText(o, "n"));
        assertEquals("", x.getText(o, "s"));
        assertEquals(-7, x.getTextLong(o, "l"));
        // Decimal and 20-digit strings both read as 0 rather than being truncated or wrapped.
        assertEquals(0, x.getTextLong(o, "f"));
        assertEquals(0, x.getTextLong(o, "big"));
        assertEquals(1.5, x.getTextDouble(o, "f"), 0);
        assertEquals(0, x.getTextDouble(o, "y"), 0);
        assertTrue(x.getBoolean(o, "t"));
        assertFalse(x.getBoolean(o, "y"));
    }
}
