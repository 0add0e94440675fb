/*
 * Runs LocationUtil once under Robolectric and prints what its callback hears, as a usage example
 * with no assertions. Fine location is granted and a GPS fix at latitude 39.9 is planted before
 * locating starts. The paused main looper is then advanced so the stub LocationClient's posted
 * ticks run. After that it stops, opens location settings and prints the GPS state and the
 * recorded activity's action.
 */
package com.mivobex.admin.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import com.baidu.location.BDLocation;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        // The stub client reads this as the GPS provider's last known location on each tick.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        LocationUtil util = LocationUtil.getInstance(app);
        util.setBDLocationCallBack(new BDLocationCallBack() {
            public void noGPSAuthError() { System.out.println("noGPSAuthError"); }

            public void onLocateSuccess(BDLocation location) {
                System.out.println("located " + location.getLatitude());
            }

            public void onLocateFail() { System.out.println("onLocateFail"); }
        });
        util.startLocate(new WebView(app));
        // Posted ticks run only when the main looper is idled, so without this nothing would
        // print.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        util.stopLocation();
        LocationUtil.startToSettingLocation(app);
        System.out.println("stopped; GPS on: " + LocationUtil.allowGPSLocate(app)
                + "; settings: " + shadowOf(app).getNextStartedActivity().getAction());
    }
}
