/*
 * Posts the request body to the parlour remove-favorite URL and records the reply's boolean "data"
 * in result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllParlourDelFavorite extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getParlourDelFavoriteUrl(), info);

            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        // When "data" is absent, isSucceed is not touched. Input that getBoolean rejects throws
        // out of StartDocument.
        if (jsonObject.has("data")) {
            result.isSucceed = jsonObject.getBoolean("data");
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
