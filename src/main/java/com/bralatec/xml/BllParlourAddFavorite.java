/*
 * Posts the request body to the parlour add-favorite URL and keeps the reply's boolean "data" as
 * result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllParlourAddFavorite extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        // Any exception from the post or from Read ends up in the empty catch, leaving result as
        // it was before the call.
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourAddFavoriteUrl(), info);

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
