// Stand-in for Google Play services' fused location provider: hands on to Android's own
// LocationManager (of the client's application context), on every provider but the passive one; see README.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last known location over the enabled providers (all providers when none is enabled), or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            providers = manager.getAllProviders();
        }
        Location newest = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener androidListener = listener::onLocationChanged;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it repeats the other providers' fixes
            }
            // Only the interval and smallest displacement reach LocationManager here, with
            // callbacks on the main looper; the fused provider also applies priority and fastest
            // interval.
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                    androidListener, Looper.getMainLooper());
        }
        registered.put(listener, androidListener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = registered.remove(listener);
        if (androidListener != null) {
            locationManager(client).removeUpdates(androidListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        // The application context's manager: the one a test reaches with shadowOf(...).
        return (LocationManager) client.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }
}
