package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for Baidu's map SDK: what a marker is made from.
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    int zIndex;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
