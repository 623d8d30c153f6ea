/*
 * Posts the caller's request body to the URL from UriConfig.getMassagistAddFavoriteUrl() and keeps
 * the reply's boolean "data" field as result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllMassigistAddFavorite extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        // An exception from the post or from Read is caught and dropped, so result keeps whatever
        // it held before the call.
        try {
            info = HttpUtil.postData(context, UriConfig.getMassagistAddFavoriteUrl(), info);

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
