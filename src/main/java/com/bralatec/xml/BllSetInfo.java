/*
 * Posts the caller's request body to the URL from UriConfig.getSetInfoUrl() and stores the reply's
 * boolean "data" as result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllSetInfo extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        // Exceptions from posting or reading end in the empty catch, so a failed call leaves
        // result unchanged.
        try {
            info = HttpUtil.postData(context, UriConfig.getSetInfoUrl(), info);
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
