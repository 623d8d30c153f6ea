/*
 * Pays an order from the account balance by posting the request body to the pay-by-balance URL.
 * The reply's "data" object supplies order_id and state, which callers read from the public fields
 * after GetData returns.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllPayByBalance extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are set only when present in the reply. Otherwise they keep null or any value
     * from an earlier call on the same object.
     */
    public String order_id;
    public String state;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getPayByBalanceUrl(), info);

            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        if (jsonObject.has("data")) {
            // jsonObject is replaced by the inner "data" object. From here on, lookups read the
            // payment result rather than the outer reply.
            jsonObject = jsonObject.getJSONObject("data");
            if (jsonObject.has("order_id")) {
                order_id = jsonObject.getString("order_id");
            }
            if (jsonObject.has("state")) {
                state = jsonObject.getString("state");
            }
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
