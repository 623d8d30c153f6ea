/*
 * Shows a guide screen with two buttons: text_finish only closes it, while text_ok calls
 * PersistenceDataUtil.showGuide with this activity, opens MainActivity and then closes this
 * screen.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.util.PersistenceDataUtil;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.text_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersistenceDataUtil.showGuide(mSelfAct);
                Intent intent=new Intent(mSelfAct,MainActivity.class);
                startActivity(intent);
                // Finishing after startActivity takes the guide off the back stack, so Back from
                // MainActivity does not come back here.
                finish();
            }
        });
    }
}
