// Stands in for the Baidu location SDK, which no registry here serves.
package com.baidu.location;

public class BDLocation {
    /**
     * These codes are this stub's own; the Baidu SDK uses different values.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 2;
    public static final int TypeNetWorkException = 3;
    public static final int TypeServerError = 4;
    private final int locType;
    private final double latitude;
    private final double longitude;

    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
