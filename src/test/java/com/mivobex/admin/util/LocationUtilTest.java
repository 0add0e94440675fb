package com.mivobex.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.baidu.location.BDLocation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final BDLocationCallBack callBack = new BDLocationCallBack() {
        public void noGPSAuthError() {
            calls.add("noAuth");
        }

        public void onLocateSuccess(BDLocation location) {
            calls.add(location.getLatitude() + "," + location.getLongitude());
        }

        public void onLocateFail() {
            calls.add("fail");
        }
    };
    private LocationUtil util;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        Field instance = LocationUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        util = LocationUtil.getInstance(app);
        webView = new WebView(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void locatesWithCallbackAtOnceThenEverySecond() {
        util.setBDLocationCallBack(callBack);
        util.startLocate(webView);
        idleSeconds(0);
        assertEquals(List.of("30.5,114.25"), calls);
        idleSeconds(2);
        assertEquals(3, calls.size());
    }

    @Test
    public void secondStartSilencesTheFirstListener() {
        List<BDLocation> first = new ArrayList<>();
        List<BDLocation> second = new ArrayList<>();
        util.startLocate(first::add, webView);
        idleSeconds(0);
        util.startLocate(second::add, webView);
        idleSeconds(2);
        assertEquals(1, first.size());
        assertEquals(3, second.size());
        assertEquals(30.5, second.get(0).getLatitude(), 0);
    }

    @Test
    public void stopEndsResultsAndDoesNothingBeforeStart() {
        util.setBDLocationCallBack(callBack);
        util.stopLocation();
        util.startLocate(webView);
        idleSeconds(0);
        util.stopLocation();
        idleSeconds(3);
        assertEquals(1, calls.size());
    }

    @Test
    public void callbackHearsEachOutcomeAndNothingWithoutOne() {
        LocationUtil.MyLocationListener listener = util.new MyLocationListener();
        listener.onReceiveLocation(null);
        util.setBDLocationCallBack(callBack);
        listener.onReceiveLocation(null);
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeServerError, 1, 2));
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkException, 1, 2));
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException, 1, 2));
        double fail = LocationUtil.FAIL_GET_LOCTION;
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, fail, fail));
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, fail, 2));
        assertEquals(List.of("fail", "fail", "fail", "fail", "noAuth", fail + ",2.0"), calls);
    }

    @Test
    public void opensLocationSettingsAsNewTask() {
        LocationUtil.startToSettingLocation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void fallsBackToSettingsThenToNothing() {
        shadowOf(app).checkActivities(true);
        LocationUtil.startToSettingLocation(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, new ResolveInfo());
        LocationUtil.startToSettingLocation(app);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsStateIsTheGpsProvidersEnabledState() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(false, LocationUtil.allowGPSLocate(app));
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, LocationUtil.allowGPSLocate(app));
    }
}
