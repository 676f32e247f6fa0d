/*
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation), which no registry serves:
 * a position fix, taken from Android's own location service. See TencentLocationManager.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {

    public static final int ERROR_OK = 0;
    public static final int ERROR_NETWORK = 1;

    private final Location location;

    TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    /** The place as the fix's extras name it ("address"), else its coordinates. */
    public String getAddress() {
        String address = location.getExtras() == null ? null : location.getExtras().getString("address");
        return address != null ? address : getLatitude() + "," + getLongitude();
    }

    public String getName() {
        return location.getProvider();
    }

    @Override
    public String toString() {
        return "TencentLocation{" + getLatitude() + "," + getLongitude() + "," + getAddress() + "}";
    }
}
