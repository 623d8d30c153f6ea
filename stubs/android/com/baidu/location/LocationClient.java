package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Baidu's location client: fixes come from Android's LocationManager (network, gps),
// the address from Geocoder; listeners are called on the main thread.
public class LocationClient {
    private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            manager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(new Runnable() {
                    public void run() {
                        deliver(last);
                    }
                });
            }
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(fixListener);
    }

    private void deliver(Location l) {
        if (!started) {
            return;
        }
        // Fixes get only the gps or network type; Baidu's SDK also has codes, for example for
        // cached or offline fixes.
        int type = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        String addr = null;
        try {
            // Baidu's client fills in the address only when its options ask for it; here Geocoder
            // is always asked, and an IOException or an empty list leaves the address null.
            List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                addr = list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // 无地址
        }
        BDLocation location = new BDLocation(type, l.getLatitude(), l.getLongitude(), l.getAccuracy(), addr);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
