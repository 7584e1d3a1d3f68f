/*
 * One text entry of a broadcaster's info list, filled from JSON.
 */
package com.fenrazo.FenrazoAndroid.models;

public class Info {

    private String text;

    public String getText() {
        return text;
    }
}
