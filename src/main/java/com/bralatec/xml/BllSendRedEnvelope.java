/*
 * Sends a red envelope by posting the request body to the send-red-envelope URL. The order_id is
 * kept from the reply's "data" object for the caller to read afterwards.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllSendRedEnvelope extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null, or keeps an earlier value, when the reply has no "data" object or no "order_id"
     * key.
     */
    public String order_id;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getSendRedEnvelopeUrl(), info);

            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        if (jsonObject.has("data")) {
            // The inherited jsonObject is switched to the inner object, which must be a JSON
            // object, or getJSONObject throws out of StartDocument.
            jsonObject = jsonObject.getJSONObject("data");
            if (jsonObject.has("order_id")) {
                order_id = jsonObject.getString("order_id");
            }
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
