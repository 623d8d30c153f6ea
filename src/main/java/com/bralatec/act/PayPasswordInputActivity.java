/*
 * Asks for the six-digit payment password during a balance payment and returns it to the caller.
 * The watcher on et01 caps the input at six characters and shows a "*" in one box per digit. bt02
 * accepts only six numeric characters and returns them in the "DATE" extra with result code
 * RESULT_CODE. PayActivity matches that code and calls payByBalance.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class PayPasswordInputActivity extends BaseActivity {
    /**
     * Used by PayActivity both as the request code and, via setResult here, as the result code it
     * checks in onActivityResult.
     */
    public final static int RESULT_CODE=1102;
    EditText et01;
    TextView[] textPasswords=new TextView[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_input);
        InitView();
    }

    private void InitView(){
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
                et01.setSelection(et01.getText().toString().length());
                try {
                    // Same cap as PayPasswordActivity: the shortening setText re-enters this
                    // watcher, and that pass masks the six kept digits.
                    if (et01.getText().toString().length() > 6){
                        et01.setText(et01.getText().toString().substring(0,6));
                    }
                    for(TextView textView:textPasswords){
                        textView.setText("");
                    }
                    // A non-numeric or empty entry throws here and leaves every box blank.
                    int temp = Integer.parseInt(et01.getText().toString());
                    String strTemp = et01.getText().toString();
                    for(int i=0;i<strTemp.length();i++){
                        // Masks each entered digit, so "1234" shows four "*" boxes and two empty
                        // ones.
                        textPasswords[i].setText("*");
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
        findViewById(R.id.main).setOnClickListener(onClickListener);
        findViewById(R.id.password_layout).setOnClickListener(onClickListener);
        findViewById(R.id.bt01).setOnClickListener(onClickListener);
        findViewById(R.id.bt02).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Tapping the outer main view or bt01 finishes with no result set, so
                // PayActivity's RESULT_CODE check does not fire and no payment is made.
                case R.id.main:
                    finish();
                    break;
                case R.id.password_layout:
                    InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.bt01:
                    finish();
                    break;
                case R.id.bt02:
                    try {
                        // Only a full six-character numeric entry returns; shorter or non-numeric
                        // input leaves the dialog open.
                        if(et01.getText().toString().length()<6){
                            break;
                        }
                        int temp = Integer.parseInt(et01.getText().toString());

                    }catch(Exception e){
                        break;
                    }
                    final Intent intent = new Intent();
                    // The key "DATE" must match what PayActivity.onActivityResult reads.
                    intent.putExtra("DATE", et01.getText().toString());
                    setResult(RESULT_CODE, intent);
                    finish();

                    break;
            }
        }
    };
}
