/*
 * One page of events from the API. count is read as given and is never checked against the size of
 * results.
 */
package com.fenrazo.FenrazoAndroid.network.response;

import com.fenrazo.FenrazoAndroid.models.Event;

import java.util.List;

/**
 * One page of events; next is the full URL of the following page, or null on the last one.
 */
public class EventResponse {

    private int count;

    private String next;

    private List<Event> results;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<Event> getResults() {
        return results;
    }
}
