/*
 * Used by both Gson and Realm. time_start and time_end arrive as strings, and one boolean per
 * weekday marks the days the span covers.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Opening hours on the days whose flag is set; stored in Realm with its Favorite.
 */
public class Timespan extends RealmObject {

    /**
     * Kept as received; EventDetailFragment passes timeStart to the teaser label and timeEnd to
     * the end label.
     */
    @SerializedName("time_start")
    private String timeStart;

    @SerializedName("time_end")
    private String timeEnd;

    /**
     * A day whose key is absent from the JSON stays false.
     */
    private boolean monday;

    private boolean tuesday;

    private boolean wednesday;

    private boolean thursday;

    private boolean friday;

    private boolean saturday;

    private boolean sunday;

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public boolean isMonday() {
        return monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public boolean isSunday() {
        return sunday;
    }
}
