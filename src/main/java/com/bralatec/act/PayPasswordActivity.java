/*
 * Lets the user choose a six-digit payment password and sends it to the server. A text watcher on
 * the single field et01 echoes each digit into one of six boxes, capping the field at six
 * characters. The bt button submits only a full numeric entry through PostUtil.setPaymentPassword.
 * On success it marks payment_password_set on the shared user bean, which PayActivity reads before
 * allowing a balance payment.
 */
package com.bralatec.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;

public class PayPasswordActivity extends BaseActivity {

    TextView title;
    /**
     * Six display boxes, one per password digit; index i shows character i of et01.
     */
    TextView[] textPasswords=new TextView[6];
    EditText et01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        InitView();
    }

    private void InitView(){
        title=(TextView)findViewById(R.id.title_text);
        title.setText("设置支付密码");
        textPasswords[0]=(TextView)findViewById(R.id.text01);
        textPasswords[1]=(TextView)findViewById(R.id.text02);
        textPasswords[2]=(TextView)findViewById(R.id.text03);
        textPasswords[3]=(TextView)findViewById(R.id.text04);
        textPasswords[4]=(TextView)findViewById(R.id.text05);
        textPasswords[5]=(TextView)findViewById(R.id.text06);

        et01=(EditText)findViewById(R.id.et01);
        et01.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end, so each new digit is appended after the existing
                // ones.
                et01.setSelection(et01.getText().toString().length());
                try {
                    // Typing a seventh character cuts the field back to six. The setText fires
                    // this watcher again, and that nested pass with six characters redraws the
                    // boxes.
                    if (et01.getText().toString().length() > 6){
                        et01.setText(et01.getText().toString().substring(0,6));
                    }
                    // All boxes are cleared first, so deleting a digit also empties its box.
                    for(TextView textView:textPasswords){
                        textView.setText("");
                    }
                    // Used only as a numeric check. For "12a" or an empty field parseInt throws,
                    // the catch swallows it, and the boxes stay blank.
                    int temp = Integer.parseInt(et01.getText().toString());
                    String strTemp = et01.getText().toString();
                    for(int i=0;i<strTemp.length();i++){
                        // Shows the plain digit: "123" fills boxes 0..2 with "1", "2", "3" and
                        // leaves 3..5 empty.
                        textPasswords[i].setText(strTemp.substring(i,i+1));
                    }



                } catch(Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.password_layout).setOnClickListener(onClickListener);
        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        findViewById(R.id.bt).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back:
                    finish();
                    break;
                case R.id.password_layout:
                    // Tapping the box area toggles the soft keyboard so the user can type into
                    // et01.
                    InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.bt:
                    try {
                        // The watcher caps input at six, so this length check plus the parse means
                        // only exactly six numeric characters are submitted. Anything else
                        // silently does nothing.
                        if(et01.getText().toString().length()<6){
                            break;
                        }
                        int temp = Integer.parseInt(et01.getText().toString());

                    }catch(Exception e){
                        break;
                    }
                    PostUtil.setPaymentPassword(et01.getText().toString(), new PostUtil.PostListenr() {
                        @Override
                        public void success(Object object) {
                            waittingDialog.dismiss();
                            // Updates the shared user bean so PayActivity's payment_password_set
                            // check passes without reloading user info.
                            App.getInstance().userBean.payment_password_set=true;
                            finish();
                        }

                        @Override
                        public void start() {
                            waittingDialog.setMessage("正在提交");
                            waittingDialog.show();
                        }

                        @Override
                        public void fail() {
                            waittingDialog.dismiss();
                            CMessage.Show(mSelfAct,"设置失败");
                        }
                    });
                    break;
            }
        }
    };
}
