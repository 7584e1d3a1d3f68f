package com.fenrazo.FenrazoAndroid.events;

import android.location.Location;

/**
 * Event carrying the new location of the user when it has changed
 */
public class OnLocationChangedEvent {

    /**
     * Keeps the same Location reference the caller passed; no copy is made.
     */
    private Location mLocation;

    public OnLocationChangedEvent(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }
}
