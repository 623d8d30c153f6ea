package com.bralatec.act.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Stand-in for the payment SDK's entry screen: charges nothing and answers unpaid ("fail") unless a
// test sets nextResult, which holds for one payment.
public class WXPayEntryActivity extends Activity {
    public static String nextResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
        nextResult = "fail";
        finish();
    }
}
