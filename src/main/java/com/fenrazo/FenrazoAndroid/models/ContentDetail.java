/*
 * Gson-mapped content of an event: a title, one image URL plus a list of images, the current and
 * old offer strings, and an int category that EventDetailFragment turns into text through Defines.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDetail {

    private String title;

    @SerializedName("image_url")
    private String imageUrl;

    private List<Image> images;

    private String offer;

    @SerializedName("old_offer")
    private String oldOffer;

    private int category;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getOffer() {
        return offer;
    }

    public String getOldOffer() {
        return oldOffer;
    }

    public int getCategory() {
        return category;
    }
}
