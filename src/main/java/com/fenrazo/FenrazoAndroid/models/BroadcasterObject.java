/*
 * Broadcaster data filled by Gson from the API. Address and phone come from the keys full_adress
 * and phone_number; the other fields map by their own names. The class has no setters.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcasterObject {

    private int id;

    private String name;

    private String nickname;

    /**
     * The key is spelled full_adress and must match the JSON exactly, regardless of the field's
     * name.
     */
    @SerializedName("full_adress")
    private String fullAddress;

    @SerializedName("phone_number")
    private String phoneNumber;

    private String image;

    private List<Info> infos;

    private List<Timespan> timespans;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImage() {
        return image;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public List<Timespan> getTimespans() {
        return timespans;
    }
}
