/*
 * Shows the outcome of a payment from two extras: the boolean "DATA" chooses the success or
 * failure icon and heading, and "MSG" is shown as the detail line. Both the back control and the
 * right title button just close the screen.
 */
package com.bralatec.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PayResultActivity extends BaseActivity {
    String msg;
    boolean result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_result);
        // Both extras are set by every caller in PayActivity. A missing "DATA" would read as false
        // and show the failure layout.
        msg=getIntent().getExtras().getString("MSG");
        result=getIntent().getExtras().getBoolean("DATA");
        InitView();
    }

    private void InitView() {
        ((TextView)findViewById(R.id.title_text)).setText("结果详情");
        TextView title_right=(TextView)findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("完成");

        ImageView img=(ImageView)findViewById(R.id.img);
        img.setImageResource(result?R.drawable.icon_200:R.drawable.icon_201);
        TextView text01=(TextView)findViewById(R.id.text01);
        text01.setText(result?"支付成功":"支付失败");
        TextView text02=(TextView)findViewById(R.id.text02);
        text02.setText(msg);


        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        // The right title button says "完成" (done) and, like back, only finishes this screen.
        findViewById(R.id.title_right).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_right:
                    finish();
                    break;
            }
        }
    };
}
