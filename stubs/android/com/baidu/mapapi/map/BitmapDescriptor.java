package com.baidu.mapapi.map;

import android.view.View;

// Stand-in for Baidu's map SDK: a marker's picture, kept as the view it was made from.
public class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
