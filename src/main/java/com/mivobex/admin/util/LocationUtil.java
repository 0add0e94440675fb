/*
 * Wraps a Baidu LocationClient in a process-wide singleton that starts and stops location requests
 * and routes each result to one registered BDLocationCallBack. getInstance keeps the first Context
 * it is given. Each startLocate call builds a fresh client. The built-in MyLocationListener sorts
 * each result into failure, missing GPS permission or success, judged by its type and coordinates.
 * Set the callback before results arrive, because results received while none is set are dropped.
 * Two static helpers open the system location settings and report whether the GPS provider is
 * enabled.
 */
package com.mivobex.admin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {

    private static LocationUtil instance;// 实例
    private Context applicationCtx;// 应用级别的Context
    private BDLocationCallBack bdLocationCallBack;
    /**
     * Sentinel compared against both coordinates; Double.MIN_VALUE is the smallest positive
     * double, not a negative number.
     */
    public static double FAIL_GET_LOCTION = Double.MIN_VALUE;
    /**
     * Replaced on every startLocate call and null until the first one, which stopLocation
     * tolerates.
     */
    LocationClient mLocClient;

    private static final String COOR_TYPE_DEFAULT = "bd09ll";// 返回国测局经纬度坐标系：gcj02
    // 返回百度墨卡托坐标系 ：bd09
    // 返回百度经纬度坐标系 ：bd09ll
    private static final int SCAN_SPAN_DEFAULT = 1000;// 发起定位请求的间隔时间
    private static final String ADDR_TYPE_DEFAULT = "all";// 返回的定位结果包含地址信息

    private LocationUtil(Context context) {
        this.applicationCtx = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument, so the first caller
     * should pass an application-level context.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    public boolean startLocate(BDLocationListener myListener, WebView webView) {
        // Stops the previous client so that two clients do not report to listeners at the same
        // time.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(applicationCtx);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType(COOR_TYPE_DEFAULT);// 设置定位结果类型
        option.setScanSpan(SCAN_SPAN_DEFAULT);
        option.setAddrType(ADDR_TYPE_DEFAULT);
        mLocClient.setLocOption(option);
        mLocClient.enableAssistantLocation(webView);
        mLocClient.start();
        // Always returns true; location failures reach the caller only through the listener.
        return true;
    }

    public boolean startLocate(WebView webView) {
        // Uses the built-in listener, so results go to whatever callback setBDLocationCallBack
        // stored.
        return startLocate(new MyLocationListener(), webView);
    }

    public void setBDLocationCallBack(BDLocationCallBack bdLocationCallBack) {
        this.bdLocationCallBack = bdLocationCallBack;
    }

    public final class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result and the server, network and criteria error types all lead to
            // onLocateFail; every other type goes on to the coordinate check.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                if (bdLocationCallBack != null) {
                    bdLocationCallBack.onLocateFail();
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                if (bdLocationCallBack != null) {
                    bdLocationCallBack.onLocateFail();
                }
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                if (bdLocationCallBack != null) {
                    bdLocationCallBack.onLocateFail();
                }
            } else {
                if (bdLocationCallBack != null) {
                    // A result whose latitude and longitude both equal FAIL_GET_LOCTION is
                    // reported as missing GPS permission instead of success.
                    if (isNoAuthToGetGPS(location)) {
                        bdLocationCallBack.noGPSAuthError();
                    } else {
                        bdLocationCallBack.onLocateSuccess(location);
                    }
                }
            }
        }
    }

    private boolean isNoAuthToGetGPS(BDLocation location) {
        // Both coordinates must match; if only one equals the sentinel, the result counts as a
        // success.
        if (location.getLatitude() == FAIL_GET_LOCTION
                && location.getLongitude() == FAIL_GET_LOCTION) {
            return true;
        }
        return false;
    }

    public void stopLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
            // mLocClient stays set, so a later startLocate stops it again before replacing it; the
            // callback also stays registered.
            mLocClient.disableAssistantLocation();
        }
    }


    /**
     * 启动gps的设置进行gps设置 ，有的手机没有该界面，直接启动手机设置
     */
    public static void startToSettingLocation(Context context) {
        Intent settingsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Required when the context is not an Activity, such as an application context.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(settingsIntent);

        } catch (ActivityNotFoundException e) {
            // Reuses the same intent and flags with the general settings action; if this also
            // fails, the exception is swallowed.
            settingsIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(settingsIntent);
            } catch (Exception e2) {

            }

        }
    }

    /**
     * 客户端控制gps 是否允许接入
     */
    public static boolean allowGPSLocate(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so this returns false even when network-based location is
        // enabled.
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

}
