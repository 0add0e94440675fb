// Stands in for the Baidu location SDK, which no registry here serves.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    /**
     * Ignored here, unlike the SDK.
     */
    public void setCoorType(String coorType) { }

    public void setAddrType(String addrType) { }
}
