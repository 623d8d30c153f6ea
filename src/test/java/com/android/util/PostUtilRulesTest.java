/*
 * Checks PostUtil's input rules. Requests with a phone or password of the wrong length raise a
 * toast and never call start. Valid requests call start and later finish. Verification codes are
 * limited to one a minute through the static validateTime.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;

import com.bralatec.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** PostUtil's checks before a request: phone and code length, one code a minute. */
public class PostUtilRulesTest extends AppTestBase {
    int sent, ended;
    PostUtil.PostListenr listener = new PostUtil.PostListenr() {
        public void start() {
            sent++;
        }

        public void success(Object result) {
            ended++;
        }

        public void fail() {
            ended++;
        }
    };

    /**
     * Runs both before and after each test, so one test's one-minute limit does not carry into the
     * next.
     */
    @Before
    @After
    public void clock() {
        PostUtil.validateTime = 0;
    }

    /**
     * Also resets the toast shadow, so each refusal is checked against its own toast.
     */
    void refused(String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void lengths() {
        PostUtil.getVerificationCode("13900", listener);
        refused("请输入正确的手机号码");
        PostUtil.login("139000000001", "1234", listener);
        refused("请输入正确的手机号码");
        PostUtil.login("139000", "123", listener);
        refused("请输入正确的密码");
        PostUtil.login("13900000000", "123456789012345", listener);
        refused("请输入正确的密码");
        assertEquals(0, sent);
        // Going by these cases, phones of 6 to 11 digits and passwords of 4 to 14 characters pass.
        PostUtil.login("139000", "1234", listener);
        PostUtil.login("13900000000", "12345678901234", listener);
        assertEquals(2, sent);
        // Waits for both responses so no request is still in flight when the clock is reset.
        waitFor(() -> ended == 2);
    }

    @Test
    public void codeOncePerMinute() {
        PostUtil.getVerificationCode("139001", listener);
        waitFor(() -> ended == 1);
        PostUtil.getVerificationCode("139002", listener);
        refused("一分钟后重试");
        // Moving validateTime back 59 s is still inside the minute; moving it back 1 s more
        // reaches the limit and lets the request through.
        PostUtil.validateTime -= 59000;
        PostUtil.getVerificationCode("139002", listener);
        refused("一分钟后重试");
        PostUtil.validateTime -= 1000;
        PostUtil.getVerificationCode("139002", listener);
        assertEquals(2, sent);
        waitFor(() -> ended == 2);
    }
}
