/*
 * Stores in Realm what is kept of a bookmarked broadcaster: text fields, a position, an image URL
 * and its opening time spans. Each field has a getter and setter pair that Realm reads and writes.
 */
package com.fenrazo.FenrazoAndroid.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A bookmarked broadcaster, keyed by the broadcaster's id.
 */
public class Favorite extends RealmObject {

    /**
     * As the primary key, the id allows only one stored Favorite per broadcaster id.
     */
    @PrimaryKey
    private int id;

    private String title;

    private String desc;

    private String address;

    private String phoneNumber;

    private String category;

    /**
     * Latitude and longitude are 0 until set.
     */
    private double lat;

    private double lng;

    private String imageUrl;

    /**
     * A RealmList, so the spans are stored as Timespan objects linked from this row.
     */
    private RealmList<Timespan> timespans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public RealmList<Timespan> getTimespans() {
        return timespans;
    }

    public void setTimespans(RealmList<Timespan> timespans) {
        this.timespans = timespans;
    }
}
