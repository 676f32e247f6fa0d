package com.yuntongxun.ecsdk.im;

/**
 * A place on the map, with its title and a picture of the map.
 */
public class ECLocationMessageBody extends ECFileMessageBody {

    private double latitude;
    private double longitude;
    private String title;

    public ECLocationMessageBody(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
