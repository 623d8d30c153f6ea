package com.baidu.mapapi.map;

import android.view.View;

// Stand-in for Baidu's map SDK: makes marker pictures.
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
