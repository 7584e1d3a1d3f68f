// Stand-in for Google Maps' CameraUpdateFactory; see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Bounds and padding are ignored here, unlike in Google Maps.
        return new CameraUpdate();
    }
}
