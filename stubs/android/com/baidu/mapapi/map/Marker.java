package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for Baidu's map SDK: a marker added to a BaiduMap.
public class Marker {
    private final LatLng position;
    private final String title;
    final int zIndex;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
