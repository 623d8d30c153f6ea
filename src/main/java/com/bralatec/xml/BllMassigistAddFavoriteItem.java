/*
 * Sends the given body to the massagist add-favorite-item URL and copies the reply's "data" flag
 * into result.isSucceed.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;

public class BllMassigistAddFavoriteItem extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getMassagistAddFavoriteItemUrl(), info);
            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        // If "data" is missing, isSucceed keeps its previous value. A value that getBoolean cannot
        // read as a boolean throws out of StartDocument.
        if (jsonObject.has("data")) {
            result.isSucceed = jsonObject.getBoolean("data");
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
