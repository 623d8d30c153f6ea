/*
 * Collects the payment method for an order and starts the payment. onCreate reads the order extras
 * and sends a user with no user bean to login. show() tracks the chosen method in index, and the
 * bt button acts on it. A balance payment goes through PayPasswordInputActivity and comes back to
 * onActivityResult, which calls PostUtil.payByBalance. The other two methods call
 * PostUtil.createPing and launch the charge screen with REQUEST_CODE_PAYMENT. Both paths report
 * through PayResultActivity.
 */
package com.bralatec.act;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.bralatec.xml.BllCreatePing;

public class PayActivity extends BaseActivity {
    /**
     * Request code for the charge screen started after createPing succeeds; onActivityResult only
     * reads pay_result when requestCode matches it.
     */
    static final int REQUEST_CODE_PAYMENT = 10086;
    /**
     * Intent extra keys a caller fills in. ORDER_ID and AMOUNT stay null when absent, while
     * ORDER_TYPE is read without a presence check and compared against TYPE_RECHARGE.
     */
    static final String ORDER_TYPE = "ORDER_TYPE";
    static final String ORDER_ID = "ORDER_ID";
    static final String AMOUNT = "AMOUNT";

    String order_id,order_type;
    String amount;

    /**
     * Of these order types, only TYPE_RECHARGE is compared in this class; it blocks the balance
     * option, since a recharge cannot be paid from the balance it tops up.
     */
    static final String TYPE_RECHARGE = "recharge";
    static final String TYPE_PARLOUR = "parlour";
    static final String TYPE_MASSAGIST = "massagist";
    static final String TYPE_FAST = "fast";
    static final String TYPE_RED_ENVELOPE = "red_envelope";

    /**
     * item01..03 are the three method rows, whose left icons switch to a _press variant when
     * selected; text01 shows the balance, text02 the amount and text03 the chosen method.
     */
    TextView item01,item02,item03;
    TextView text01,text02,text03;
    /**
     * Selected method: 0 is the balance, 1 sends channel "alipay" and 2 sends "wx" to createPing.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // With no logged-in user bean, the rest of the screen would dereference null, so it
        // redirects to login and finishes instead.
        if(App.getInstance().userBean==null){
            Intent intent=new Intent(mSelfAct,LoginActivity.class);
            mSelfAct.startActivity(intent);
            CMessage.Show(mSelfAct,"您需要先登录");
            finish();
        }else{

            if(getIntent().getExtras().containsKey(ORDER_ID)){
                order_id=getIntent().getExtras().getString(ORDER_ID);
            }
            order_type=getIntent().getExtras().getString(ORDER_TYPE);
            if(getIntent().getExtras().containsKey(AMOUNT)){
                amount=getIntent().getExtras().getString(AMOUNT);
            }
            // InitView must run before getInfo so text01 exists when the success callback rewrites
            // it.
            InitView();
            PostUtil.getInfo(new PostUtil.PostListenr() {
                @Override
                public void success(Object object) {
                    // Re-renders the balance from the shared user bean after the info request,
                    // replacing the value InitView showed.
                    text01.setText("余额"+App.getInstance().userBean.balance+"元");
                }

                @Override
                public void start() {

                }

                @Override
                public void fail() {

                }
            });
        }

    }

    /**
     * Binds the views, fills the balance and amount, wires every click to onClickListener and
     * preselects an option.
     */
    private void InitView(){
        ((TextView)findViewById(R.id.title_text)).setText("选择支付方式");

        text01=(TextView)findViewById(R.id.text01);
        text02=(TextView)findViewById(R.id.text02);
        text03=(TextView)findViewById(R.id.text03);
        text01.setText("余额"+App.getInstance().userBean.balance+"元");
        text02.setText("支付金额 : ￥"+amount);
        item01=(TextView)findViewById(R.id.item01);
        item02=(TextView)findViewById(R.id.item02);
        item03=(TextView)findViewById(R.id.item03);

        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        // The balance option listens on its container laout01 rather than item01, so onClick maps
        // laout01 to index 0.
        findViewById(R.id.laout01).setOnClickListener(onClickListener);
        findViewById(R.id.item02).setOnClickListener(onClickListener);
        findViewById(R.id.item03).setOnClickListener(onClickListener);
        findViewById(R.id.bt).setOnClickListener(onClickListener);


        // Preselects index 1, so a recharge order, which can never select 0, starts with a valid
        // method.
        show(1);

    }

    /**
     * Resets all three icons, then highlights only the chosen one and names it in text03. For a
     * recharge order, show(0) is ignored entirely: index keeps its previous value (1 or 2) and the
     * icons don't change.
     */
    private  void show(int index){
        if(!order_type.equals(TYPE_RECHARGE)||index!=0) {
            this.index = index;
            item01.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_130,0,0,0);
            item02.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_131,0,0,0);
            item03.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_132,0,0,0);
            switch (index){
                case 0:
                    item01.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_130_press,0,0,0);
                    text03.setText("支付方式 : 充值账户");
                    break;
                case 1:
                    item02.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_131_press,0,0,0);
                    text03.setText("支付方式 : 支付宝");

                    break;
                case 2:
                    item03.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_132_press,0,0,0);
                    text03.setText("支付方式 : 微信");
                    break;
            }
        }
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back:
                    finish();
                    break;
                case R.id.laout01:
                    show(0);
                    break;
                case R.id.item02:
                    show(1);
                    break;
                case R.id.item03:
                    show(2);
                    break;
                case R.id.bt:
                    // Balance payment needs a payment password and enough balance. For example,
                    // balance 50 and amount "80" gives 50 >= 80 false, so only the top-up message
                    // appears.
                    if(index==0) {
                        if(!order_type.equals(TYPE_RECHARGE)) {
                            if (App.getInstance().userBean.payment_password_set) {
                                // amount is parsed as a whole number, so the comparison works in
                                // whole units.
                                if (App.getInstance().userBean.balance >= Integer.parseInt(amount)) {
                                    Intent intent = new Intent(mSelfAct, PayPasswordInputActivity.class);
                                    // The password screen answers with resultCode
                                    // PayPasswordInputActivity.RESULT_CODE, which onActivityResult
                                    // checks.
                                    startActivityForResult(intent, PayPasswordInputActivity.RESULT_CODE);
                                } else {
                                    CMessage.Show(mSelfAct, "余额不足，请先充值");
                                }
                            } else {
                                CMessage.Show(mSelfAct, "您需要设置支付密码");
                                // After the password is set, PayPasswordActivity flips
                                // payment_password_set on the shared user bean, so the next tap
                                // here passes this check.
                                Intent intent = new Intent(mSelfAct, PayPasswordActivity.class);
                                mSelfAct.startActivity(intent);
                            }
                        }
                        // This break sits inside the index==0 branch, so a balance selection never
                        // reaches createPing, even for a recharge order where nothing else
                        // happens.
                        break;
                    }
                    // Index 1 maps to channel "alipay" and anything else (index 2) to "wx". The
                    // start callback opens the waiting dialog that success and fail dismiss.
                    PostUtil.createPing(order_id, order_type, index == 1 ? "alipay" : "wx", amount,  new PostUtil.PostListenr() {
                        @Override
                        public void success(Object object) {
                            waittingDialog.dismiss();
                            BllCreatePing bll=(BllCreatePing)object;
                            String charge = bll.charge;
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The charge string from the server goes to the activity named
                            // packageName + ".wxapi.WXPayEntryActivity" inside this app, under the
                            // extra key that screen reads. Its result returns with
                            // REQUEST_CODE_PAYMENT.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        }

                        @Override
                        public void start() {
                            waittingDialog.setMessage("正在发起支付");
                            waittingDialog.show();
                        }

                        @Override
                        public void fail() {
                            waittingDialog.dismiss();
                            CMessage.Show(mSelfAct,"支付失败");
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer carries pay_result. Cancel and resultCode 2 only show a toast
        // and leave this screen open for another try.
        if (requestCode == REQUEST_CODE_PAYMENT) {

            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // Any pay_result other than "success" opens the failure result but keeps this
                // activity, so the user can pick again.
                if(result.equals("success")){
                    // Finishing before launching the result screen removes this screen from the
                    // back stack, so closing the result returns past it.
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(mSelfAct, PayResultActivity.class);
                    intent.putExtra("DATA", true);
                    intent.putExtra("MSG", "已支付成功");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mSelfAct, PayResultActivity.class);
                    intent.putExtra("DATA", false);
                    intent.putExtra("MSG", "发生未知错误，充值不成功，请重新尝试");
                    startActivity(intent);
                }

                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
            }
        }
        // Tested on resultCode rather than requestCode, and independently of the branch above. It
        // fires when PayPasswordInputActivity confirms a PIN, whose six digits arrive in the
        // "DATE" extra.
        if(resultCode== PayPasswordInputActivity.RESULT_CODE) {
            String result=data.getExtras().getString("DATE");
            // The PIN goes to the server with the order. On success this screen finishes before
            // the result opens; on failure it stays under the failure result.
            PostUtil.payByBalance(order_id, order_type, amount,result, new PostUtil.PostListenr() {
                @Override
                public void success(Object object) {
                    waittingDialog.dismiss();
                    CMessage.Show(mSelfAct,"支付成功");
                    finish();

                    Intent intent = new Intent();
                    intent.setClass(mSelfAct, PayResultActivity.class);
                    intent.putExtra("DATA", true);
                    intent.putExtra("MSG", "已支付成功");
                    startActivity(intent);

                }

                @Override
                public void start() {
                    waittingDialog.setMessage("正在发起支付");
                    waittingDialog.show();
                }

                @Override
                public void fail() {
                    waittingDialog.dismiss();
                    CMessage.Show(mSelfAct,"支付失败");

                    Intent intent = new Intent();
                    intent.setClass(mSelfAct, PayResultActivity.class);
                    intent.putExtra("DATA", false);
                    intent.putExtra("MSG", "发生未知错误，充值不成功，请重新尝试");
                    startActivity(intent);
                }
            });
        }
    }


}
