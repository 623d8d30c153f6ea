/*
 * Posts the body to the massagist remove-favorite-item URL and turns the reply's boolean "data"
 * into result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllMassigistDelFavoriteItem extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getMassagistDelFavoriteItemUrl(), info);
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
