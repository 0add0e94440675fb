// Stands in for the Baidu location SDK, which no registry here serves. Locations come from the
// device through Android's LocationManager and go on as the device gives them: conversion to the
// option's coordinate type (bd09ll) and the address lookup are the Baidu location server's work,
// not rebuilt.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private WebView webView;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        handler.removeCallbacks(locate);
    }

    // Holds the WebView that the SDK hands locations to; the page side is not rebuilt.
    public void enableAssistantLocation(WebView webView) {
        this.webView = webView;
    }

    public void disableAssistantLocation() {
        webView = null;
    }

    private BDLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The SDK reports a missing location permission as both coordinates Double.MIN_VALUE.
            return new BDLocation(0, Double.MIN_VALUE, Double.MIN_VALUE);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
    }
}
