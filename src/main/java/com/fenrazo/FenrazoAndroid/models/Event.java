/*
 * Data model for one broadcast event as the API returns it, filled by Gson. @SerializedName maps
 * snake_case JSON keys onto camelCase fields, and fields without it are matched by their own
 * names. Keys absent from the JSON leave fields at Java defaults: null for objects, 0 for ints and
 * false for booleans. Accessors only read and write the fields and apply no validation.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Event {

    /**
     * ServiceManager.getEventDetail returns a new Event for ids of 0 or less, so an id of 0 marks
     * an empty placeholder event rather than server data.
     */
    @PrimaryKey
    private int id;

    /**
     * content and marker are plain ints set separately from the nested content_detail and
     * marker_detail objects, and nothing here keeps the two in step.
     */
    private int content;

    private int marker;

    @SerializedName("broadcaster_detail")
    private BroadcasterDetail broadcasterDetail;

    private String group;

    /**
     * Null, not an empty list, when the JSON has no timespans key.
     */
    private List<Timespan> timespans;

    @SerializedName("content_detail")
    private ContentDetail contentDetail;

    @SerializedName("marker_detail")
    private MarkerDetail markerDetail;

    /**
     * Defaults to false when absent, so a response missing this key reads as disabled.
     */
    private boolean enable;

    private int priority;

    /**
     * Declared as an int, so the JSON value must be a whole number for Gson to parse it.
     */
    private int distance;

    @SerializedName("show_info")
    private boolean showInfo;

    @SerializedName("show_timer")
    private boolean showTimer;

    /**
     * The annotation repeats the field name, so mapping would be the same without it.
     */
    @SerializedName("theme")
    private int theme;

    @SerializedName("show_marker")
    private boolean showMarker;

    private boolean teasing;

    /**
     * Paired with teasing, but the two are stored independently and this class does not relate
     * them.
     */
    @SerializedName("time_teaser")
    private int timeTeaser;

    @SerializedName("broadcast_url")
    private String broadcastUrl;

    private boolean isViewed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public BroadcasterDetail getBroadcasterDetail() {
        return broadcasterDetail;
    }

    public void setBroadcasterDetail(BroadcasterDetail broadcasterDetail) {
        this.broadcasterDetail = broadcasterDetail;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<Timespan> getTimespans() {
        return timespans;
    }

    public void setTimespans(List<Timespan> timespans) {
        this.timespans = timespans;
    }

    public ContentDetail getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(ContentDetail contentDetail) {
        this.contentDetail = contentDetail;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public MarkerDetail getMarkerDetail() {
        return markerDetail;
    }

    public void setMarkerDetail(MarkerDetail markerDetail) {
        this.markerDetail = markerDetail;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public int getTimeTeaser() {
        return timeTeaser;
    }

    public void setTimeTeaser(int timeTeaser) {
        this.timeTeaser = timeTeaser;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public boolean isTeasing() {
        return teasing;
    }

    public void setTeasing(boolean teasing) {
        this.teasing = teasing;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public boolean isViewed() {
        return isViewed;
    }

    /**
     * The setter is named setViewed while the field and getter keep the is prefix.
     */
    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
