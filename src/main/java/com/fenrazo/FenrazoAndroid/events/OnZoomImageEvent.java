package com.fenrazo.FenrazoAndroid.events;

import android.view.View;

/**
 * Event carrying the source view and the url of an image to be zoomed
 */
public class OnZoomImageEvent {

    /**
     * Both fields have setters, so every holder of this event sees any change made to it.
     */
    private View mFromView;
    private String mImageUrl;

    public OnZoomImageEvent(View fromView, String imageUrl) {
        mFromView = fromView;
        mImageUrl = imageUrl;
    }

    public View getFromView() {
        return mFromView;
    }

    public void setFromView(View fromView) {
        this.mFromView = fromView;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}
