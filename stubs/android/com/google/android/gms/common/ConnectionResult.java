// Stand-in for Google Play services' ConnectionResult (connecting never fails here); see README.
package com.google.android.gms.common;

public class ConnectionResult {
}
