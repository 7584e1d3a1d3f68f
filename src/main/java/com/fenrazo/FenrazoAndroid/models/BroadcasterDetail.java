/*
 * Gson-mapped part of an event, holding the broadcaster's business category and its object, both
 * read from snake_case keys.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

public class BroadcasterDetail {

    @SerializedName("business_category")
    private String businessCategory;

    @SerializedName("broadcaster_object")
    private BroadcasterObject broadcasterObject;

    public String getBusinessCategory() {
        return businessCategory;
    }

    public BroadcasterObject getBroadcasterObject() {
        return broadcasterObject;
    }
}
