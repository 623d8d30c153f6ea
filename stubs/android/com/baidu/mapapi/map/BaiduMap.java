package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

// Stand-in for Baidu's map: keeps the markers as views on the MapView, placed by their offset from
// the map centre at the current zoom; a click on one calls the marker listener with that marker.
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private float zoom = 12;
    private LatLng center;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom > 0) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            center = update.target;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            place(view.getChildAt(i));
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the change at once with no animation, unlike Baidu's map.
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void clear() {
        view.removeAllViews();
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options);
        View v = options.icon.view;
        v.setTag(marker);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        // 按zIndex排序，大的画在上面
        int i = 0;
        while (i < view.getChildCount() && ((Marker) view.getChildAt(i).getTag()).zIndex <= marker.zIndex) {
            i++;
        }
        view.addView(v, i, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(v);
        return marker;
    }

    // 以地图中心为原点，按缩放级别换算成像素偏移
    private void place(View v) {
        if (center == null) {
            return;
        }
        LatLng p = ((Marker) v.getTag()).getPosition();
        // Latitude maps linearly here, unlike Baidu's Mercator map; zoom 12 gives 256 × 4096 / 360
        // ≈ 2912.7 pixels per degree.
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        v.setTranslationX((float) ((p.longitude - center.longitude) * pixelsPerDegree));
        v.setTranslationY((float) ((center.latitude - p.latitude) * pixelsPerDegree));
    }
}
