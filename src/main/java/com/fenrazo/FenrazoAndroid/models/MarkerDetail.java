/*
 * An event's map position; EventDetailFragment turns it into a distance label.
 */
package com.fenrazo.FenrazoAndroid.models;

public class MarkerDetail {

    private double lat;

    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
