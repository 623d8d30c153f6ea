/*
 * Posts the request body to the massagist remove-favorite URL and stores the reply's boolean
 * "data" in result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllMassigistDelFavorite extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getMassagistDelFavoriteUrl(), info);

            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        // The inherited jsonObject is read only after super.StartDocument() has run. This override
        // adds a single lookup to that step.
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
