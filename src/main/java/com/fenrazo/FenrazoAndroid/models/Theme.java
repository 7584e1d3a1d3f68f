/*
 * Gson-mapped theme from ThemeResponse, carrying a name, description, image URL, start and end
 * strings and an auto_promo flag.
 */
package com.fenrazo.FenrazoAndroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Events and the next page link are filled by the app after the theme list is loaded.
 */
public class Theme {

    private int id;

    private String name;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Start and end stay the raw JSON strings; no date parsing happens here.
     */
    private String start;

    private String end;

    /**
     * Maps the auto_promo key and stays false when the key is absent.
     */
    @SerializedName("auto_promo")
    private boolean autoPromo;

    private List<Event> events;

    private String nextPage;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public boolean isAutoPromo() {
        return autoPromo;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
