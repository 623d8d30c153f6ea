/*
 * Posts the request body to the payment-password URL and records whether the reply's "data" flag
 * reports success.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllSetPaymentPassword extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        // A failure in the post or in Read is swallowed here, and isSucceed keeps its earlier
        // value.
        try {
            info = HttpUtil.postData(context, UriConfig.getPaymentPasswordUrl(), info);
            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        if (jsonObject.has("data")) {
            result.isSucceed = jsonObject.getBoolean("data");
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
