/*
 * Splash screen that waits one second, then opens the main screen if the guide was already shown
 * and the guide otherwise, and finishes itself.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.util.PersistenceDataUtil;

/**
 * 启动页：第一次打开引导页，以后打开主页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next = PersistenceDataUtil.isGuideShown(mSelfAct) ? MainActivity.class : GuideActivity.class;
                startActivity(new Intent(mSelfAct, next));
                // Finishing takes the splash out of the back stack, so Back does not return to it.
                finish();
            }
        }, 1000);
    }
}
