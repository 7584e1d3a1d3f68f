/*
 * Wraps one Mixpanel client, created on first use from the application context and the token
 * constant. Event tracking, flushing and push registration are all passed on to that client.
 */
package com.fenrazo.FenrazoAndroid.managers;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.fenrazo.FenrazoAndroid.FenrazoApplication;

public class MixPanelManager {

    public static final String TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static MixPanelManager singleInstance;
    private MixpanelAPI mMixpanelAPI;

    private MixPanelManager() {
        mMixpanelAPI = MixpanelAPI.getInstance(FenrazoApplication.getAppContext(), TOKEN);
    }

    public static MixPanelManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new MixPanelManager();
        }
        return singleInstance;
    }

    /**
     * Save an analytic event on Mixpanel
     *
     * @param event
     */
    public void track(String event) {
        mMixpanelAPI.track(event);
    }

    /**
     * register user id for push notification
     */
    public void registerUserForPush() {
        MixpanelAPI.People people = mMixpanelAPI.getPeople();
        // The people profile and the main client are both given the same distinct id before push
        // handling starts, so tracked events and the profile refer to the same user.
        people.identify(mMixpanelAPI.getDistinctId());
        mMixpanelAPI.identify(mMixpanelAPI.getDistinctId());
        people.initPushHandling(GCM_SENDER_ID);
    }

    /**
     * Send queued events to Mixpanel
     */
    public void flush() {
        mMixpanelAPI.flush();
    }
}
