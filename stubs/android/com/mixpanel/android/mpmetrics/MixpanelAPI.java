// Stand-in for Mixpanel's analytics and push client: logs (android.util.Log) what it is given and
// sends nothing anywhere; one instance per token; see README.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";
    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final String token;
    private final People people = new People();
    /**
     * Random for each run and never saved, unlike Mixpanel, which keeps the distinct id across
     * launches.
     */
    private String distinctId = UUID.randomUUID().toString();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    /**
     * The context is ignored here, so there is one instance per token, where Mixpanel also keys
     * instances by application context.
     */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    public void track(String eventName) {
        Log.d(TAG, "track " + eventName + " (token " + token + ", distinct id " + distinctId + ")");
    }

    public void flush() {
        Log.d(TAG, "flush (token " + token + ")");
    }

    public People getPeople() {
        return people;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
        Log.d(TAG, "identify " + distinctId);
    }

    public class People {

        private People() {
        }

        public void identify(String distinctId) {
            Log.d(TAG, "people identify " + distinctId + " (token " + token + ")");
        }

        public void initPushHandling(String senderId) {
            Log.d(TAG, "people initPushHandling " + senderId);
        }

        public void set(String property, Object value) {
            Log.d(TAG, "people set " + property + " = " + value);
        }
    }
}
