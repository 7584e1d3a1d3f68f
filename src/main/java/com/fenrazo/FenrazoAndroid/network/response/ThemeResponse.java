/*
 * Gson-mapped list of themes under the results key; it is null when that key is absent.
 */
package com.fenrazo.FenrazoAndroid.network.response;

import com.fenrazo.FenrazoAndroid.models.Theme;

import java.util.List;

/**
 * The themes around a position.
 */
public class ThemeResponse {

    private List<Theme> results;

    public List<Theme> getResults() {
        return results;
    }
}
