// Stands in for the Baidu location SDK, which no registry here serves. Locations come from the
// device as it gives them: conversion to bd09ll and address lookup (the server's work) are not rebuilt.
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
    private final Runnable tick = this::tick;
    private LocationClientOption option;
    private WebView webView;

    public LocationClient(Context context) { this.context = context; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() { handler.post(tick); }

    public void stop() { handler.removeCallbacks(tick); }

    public void enableAssistantLocation(WebView webView) { this.webView = webView; }

    public void disableAssistantLocation() { webView = null; }

    private void tick() {
        // A missing location permission comes as both coordinates Double.MIN_VALUE.
        BDLocation location = new BDLocation(0, Double.MIN_VALUE, Double.MIN_VALUE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // With openGps off this stub reads no fix at all, unlike the SDK, which still locates
            // by network.
            Location fix = option.openGps ? context.getSystemService(LocationManager.class)
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            location = fix == null ? new BDLocation(BDLocation.TypeCriteriaException, 0, 0)
                    : new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        // Any positive span repeats here, while the SDK treats spans under 1000 ms as one fix.
        if (option.scanSpan > 0) {
            handler.postDelayed(tick, option.scanSpan);
        }
    }
}
