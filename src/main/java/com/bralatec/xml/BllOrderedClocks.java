/*
 * Posts the request body to the massagist ordered-clocks URL and collects the integers in the
 * reply's "data" array into beans. Read is given the response text, and the StartDocument override
 * fills the list.
 */
package com.bralatec.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.bralatec.act.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class BllOrderedClocks extends BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds one entry per element of "data", in array order. It is never cleared, so a second
     * GetData on the same object appends to the first result.
     */
    public ArrayList<Integer> beans = new ArrayList<Integer>();

    public void GetData(Context context, String info) {
        try {
            info = HttpUtil.postData(context, UriConfig.getMassagistOrderedClocksUrl(), info);
            Read(info);
        } catch (Exception e) {
        }
    }

    @Override
    public void StartDocument() throws Exception {
        super.StartDocument();
        if (jsonObject.has("data")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // For example, "data": [9, 10, 14] appends 9, 10 and 14. If getInt fails on an
            // element, the exception leaves StartDocument and the entries already added stay in
            // the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                beans.add(jsonArray.getInt(i));
            }
        }
    }

    @Override
    public int getSize() {
        return 0;
    }

}
