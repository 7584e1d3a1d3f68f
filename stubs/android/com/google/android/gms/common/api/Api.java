// Stand-in for Google Play services' Api: an API added to a GoogleApiClient; see README.
package com.google.android.gms.common.api;

public class Api {
}
