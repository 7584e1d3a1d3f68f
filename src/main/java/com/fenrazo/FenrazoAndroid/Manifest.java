/*
 * Holds the app's one permission name as a string constant inside a nested permission class.
 */
package com.fenrazo.FenrazoAndroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenrazo.FenrazoAndroid.permission.C2D_MESSAGE";
    }
}
