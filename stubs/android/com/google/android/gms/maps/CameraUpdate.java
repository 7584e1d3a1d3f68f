// Stand-in for Google Maps' CameraUpdate: a camera move, which a map that draws nothing ignores; see README.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
