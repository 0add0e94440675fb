/*
 * Checks LocationUtil against the stub Baidu client under Robolectric, with the main looper driven
 * by hand so each posted tick runs only when a test idles it. setUp gives every test a fresh
 * singleton, fine location permission, a GPS fix at latitude 30.5 and a callback that appends each
 * outcome to calls, so each test asserts on the ordered list of events. The tests cover repeating
 * fixes and stopping, a restart replacing the earlier listener, how each BDLocation maps to a
 * callback, the settings intent with its fallback, and the GPS provider state.
 */
package com.mivobex.admin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import com.baidu.location.BDLocation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = app.getSystemService(LocationManager.class);
    /**
     * Holds "noAuth", "fail" or a latitude per callback in arrival order, hence the Object
     * elements.
     */
    private final List<Object> calls = new ArrayList<>();
    private LocationUtil util;

    @Before
    public void setUp() throws Exception {
        // Clearing the static field makes getInstance below build a new LocationUtil bound to this
        // test's application.
        var instance = LocationUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // it keeps the first Context
        util = LocationUtil.getInstance(app);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        shadowOf(manager).simulateLocation(fix);
        util.setBDLocationCallBack(new BDLocationCallBack() {
            public void noGPSAuthError() { calls.add("noAuth"); }

            public void onLocateSuccess(BDLocation location) { calls.add(location.getLatitude()); }

            public void onLocateFail() { calls.add("fail"); }
        });
    }

    /**
     * Advances the paused main looper's clock and runs every task due up to and including the end;
     * 0 runs only what is already due, such as a tick that start has just posted.
     */
    private void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void locatesWithCallbackAtOnceThenEverySecondUntilStopped() {
        // Stopping before any start is part of the check and must not fail.
        util.stopLocation();
        util.startLocate(new WebView(app));
        idleSeconds(0);
        assertEquals(List.of(30.5), calls);
        // Further ticks fall at 1 s and 2 s, giving three fixes in all; once stopped, the next
        // three idle seconds must add none.
        idleSeconds(2);
        util.stopLocation();
        idleSeconds(3);
        assertEquals(List.of(30.5, 30.5, 30.5), calls);
    }

    @Test
    public void secondStartSilencesTheFirstListener() {
        util.startLocate(location -> calls.add("first"), new WebView(app));
        idleSeconds(0);
        // The restart at time 0 posts a tick at once and another at 1 s, both heard only by the
        // second listener; no latitude appears, so the setUp callback stays silent on this path.
        util.startLocate(location -> calls.add("second"), new WebView(app));
        idleSeconds(1);
        assertEquals(List.of("first", "second", "second"), calls);
    }

    @Test
    public void callbackHearsEachOutcomeAndNothingWithoutOne() {
        // Built directly so chosen BDLocations can be fed to it without the client.
        LocationUtil.MyLocationListener listener = util.new MyLocationListener();
        double fail = LocationUtil.FAIL_GET_LOCTION;
        // A null location and then the three error types each give "fail", four in all.
        listener.onReceiveLocation(null);
        for (int type : new int[] {BDLocation.TypeServerError, BDLocation.TypeNetWorkException,
                BDLocation.TypeCriteriaException}) {
            listener.onReceiveLocation(new BDLocation(type, 1, 2));
        }
        // Both coordinates at FAIL_GET_LOCTION mean noAuth, while only the latitude at that value
        // counts as a success that reports it.
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, fail, fail));
        listener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, fail, 2));
        // Without a callback, the null location must pass silently.
        util.setBDLocationCallBack(null);
        listener.onReceiveLocation(null);
        assertEquals(List.of("fail", "fail", "fail", "fail", "noAuth", fail), calls);
    }

    @Test
    public void opensLocationSettingsAsNewTaskElseSettings() {
        LocationUtil.startToSettingLocation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
        // Flags must equal NEW_TASK exactly, which starting an activity from an application
        // Context needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // From here an intent that nothing resolves throws on start, and only ACTION_SETTINGS is
        // made resolvable, so the call must fall back to it.
        shadowOf(app).checkActivities(true);
        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, new ResolveInfo());
        LocationUtil.startToSettingLocation(app);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsStateIsTheGpsProvidersEnabledState() {
        // GPS counts as enabled after setUp; turning the provider off through the shadow must flip
        // the answer.
        assertEquals(true, LocationUtil.allowGPSLocate(app));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(false, LocationUtil.allowGPSLocate(app));
    }
}
