/*
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation), which no registry serves:
 * how often fixes are wanted. See TencentLocationManager.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval = 5000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** The level of detail; the stand-in's fixes always carry what they have. */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
