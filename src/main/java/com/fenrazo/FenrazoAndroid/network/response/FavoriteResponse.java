/*
 * Gson-mapped count; a missing count key leaves it 0.
 */
package com.fenrazo.FenrazoAndroid.network.response;

/**
 * Only the number of events that match the query.
 */
public class FavoriteResponse {

    private int count;

    public int getCount() {
        return count;
    }
}
