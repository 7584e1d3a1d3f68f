/*
 * Keeps the last known device location in one lazily created shared instance and announces every
 * change on the default EventBus as an OnLocationChangedEvent, so subscribers react to updates
 * rather than polling. The constants give update intervals in milliseconds and a minimum
 * displacement in meters.
 */
package com.fenrazo.FenrazoAndroid.managers;

import android.location.Location;

import com.fenrazo.FenrazoAndroid.events.OnLocationChangedEvent;

import de.greenrobot.event.EventBus;

public class FenrazoLocationManager {
    public static final int LOCATION_UPDATE_FASTEST_INTERVAL = 1000 * 60; //1 minute
    public static final int LOCATION_UPDATE_INTERVAL = 1000 * 2 * 60; //2 minutes
    public static final int LOCATION_SMALLEST_DISPLACEMENT = 100; //in Meters

    private static FenrazoLocationManager singleInstance;

    private Location mCurrentLocation;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static FenrazoLocationManager getInstance() {
        if (singleInstance == null) singleInstance = new FenrazoLocationManager();
        return singleInstance;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Posts even when the new location is null or equal to the stored one; subscribers get the
     * same reference that is stored.
     */
    public void setCurrentLocation(Location currentLocation) {
        this.mCurrentLocation = currentLocation;
        EventBus.getDefault().post(new OnLocationChangedEvent(mCurrentLocation));
    }


}
