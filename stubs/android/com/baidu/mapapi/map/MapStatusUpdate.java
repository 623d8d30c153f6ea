package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for Baidu's map SDK: a change of zoom (0 = keep) or of centre (null = keep).
public class MapStatusUpdate {
    final float zoom;
    final LatLng target;

    MapStatusUpdate(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
