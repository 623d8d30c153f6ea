/*
 * Runs a quick-login screen that talks to the server through PostUtil. The bt button sends et01's
 * text to PostUtil.getVerificationCode, and bt02 sends et01 and et02 to PostUtil.login. Each
 * request reports back through a PostUtil.PostListenr: start shows the waittingDialog inherited
 * from BaseActivity with a progress message, and success or fail dismisses it and shows a result
 * message through CMessage.Show. After a successful login the screen closes, first opening
 * ServerPlaceActivity when the App's user bean has no address1.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.bralatec.xml.BllGetVerificationCode;

public class LoginActivity extends BaseActivity {

    /**
     * et01 feeds both requests as their first argument; et02 is read only by the login request.
     */
    EditText et01;
    EditText et02;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        InitView();
    }
    /**
     * Must run after setContentView, since every findViewById here looks up views in
     * activity_login.
     */
    private void InitView(){
        title=(TextView)findViewById(R.id.title_text);
        title.setText("快速登录");
        
        et01=(EditText)findViewById(R.id.et01);
        et02=(EditText)findViewById(R.id.et02);
        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        findViewById(R.id.bt).setOnClickListener(onClickListener);
        findViewById(R.id.bt02).setOnClickListener(onClickListener);
    }
    /**
     * One listener serves title_back, bt and bt02, and the switch picks the action by view id, so
     * a new button needs both a setOnClickListener call in InitView and its own case here.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt02:
                    // The field texts are read when the button is tapped, so whatever is typed at
                    // that moment is what gets sent.
                    PostUtil.login(et01.getText().toString(),et02.getText().toString(),new PostUtil.PostListenr() {
                        @Override
                        public void success(Object o) {
                            // The dialog is dismissed before the message and navigation, so it
                            // does not stay on top of ServerPlaceActivity.
                            waittingDialog.dismiss();
                            CMessage.Show(mSelfAct,"登录成功");
                            // The check reads App.getInstance().userBean after the success
                            // callback; when address1 is empty the user goes on to
                            // ServerPlaceActivity, and either way this screen finishes, so Back
                            // does not return to login.
                            if(Utils.isEmpty(App.getInstance().userBean.address1)){
                                Intent intent = new Intent(mSelfAct,ServerPlaceActivity.class);
                                mSelfAct.startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void start() {
                            waittingDialog.setMessage("正在登录");
                            waittingDialog.show();
                        }

                        @Override
                        public void fail() {
                            waittingDialog.dismiss();
                            CMessage.Show(mSelfAct,"登录失败");
                        }
                    });
                    break;
                case R.id.bt:
                    PostUtil.getVerificationCode(et01.getText().toString(),new PostUtil.PostListenr() {
                        @Override
                        public void success(Object o) {
                            BllGetVerificationCode bll=(BllGetVerificationCode)o;
                            CMessage.Show(mSelfAct,"验证码已发送");
                            waittingDialog.dismiss();
                        }

                        @Override
                        public void start() {
                            waittingDialog.setMessage("正在获取验证码");
                            waittingDialog.show();
                        }

                        @Override
                        public void fail() {
                            waittingDialog.dismiss();
                            CMessage.Show(mSelfAct,"验证码发送失败");
                        }
                    });
                    break;
                case R.id.title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
