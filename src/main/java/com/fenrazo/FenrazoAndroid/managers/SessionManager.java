package com.fenrazo.FenrazoAndroid.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fenrazo.FenrazoAndroid.FenrazoApplication;

import rx.Observable;

/**
 * Manager to store session information : token, user id, push state, launch counter
 */
public class SessionManager {

    private static final String SESSION_TOKEN = "token";
    private static final String USER_ID = "user_id";
    private static final String ACCEPT_PUSH = "accept_push";
    private static final String LAUNCH_COUNTER = "launch_counter";
    private static SessionManager singleInstance;

    /**
     * Holds no state; every value lives in the default shared preferences.
     */
    public static SessionManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new SessionManager();
        }
        return singleInstance;
    }

    /**
     * @return session token
     */
    public String getToken() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        // Null when no token has been saved.
        return settings.getString(SESSION_TOKEN, null);
    }

    /**
     * Save session token
     *
     * @param token
     */
    public void setToken(String token) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SESSION_TOKEN, token);
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        editor.apply();
    }

    /**
     * Get user id
     *
     * @return
     */
    public int getUserId() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        // -1 means no user id has been saved yet.
        return settings.getInt(USER_ID, -1);
    }

    /**
     * Save user id
     *
     * @param id
     */
    public void setUserId(int id) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_ID, id);
        editor.apply();
    }

    /**
     * Return an {@link Observable} from token string.
     *
     * @return an observable or an empty observable if token has not already been fetched.
     */
    public Observable<String> getObservableToken() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        String token = settings.getString(SESSION_TOKEN, null);
        // An empty token counts as missing. The empty observable completes without emitting, so
        // subscribers get no value.
        return (TextUtils.isEmpty(token)) ? Observable.empty() : Observable.just(token);
    }

    /**
     * Get the saved state of push
     *
     * @return true if push has been accepted.
     */
    public boolean isAcceptPush() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        // False until push has been explicitly accepted.
        return settings.getBoolean(ACCEPT_PUSH, false);
    }

    /**
     * Save the state of push
     *
     * @param b : new state of push
     */
    public void setAcceptPush(boolean b) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ACCEPT_PUSH, b);
        editor.apply();
    }

    /**
     * Increment launch counter
     */
    public void incrementLaunchCounter() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        SharedPreferences.Editor editor = settings.edit();

        // Reads the current value and writes it back plus one; starts from 0 on first launch.
        int counter = settings.getInt(LAUNCH_COUNTER, 0);
        counter++;
        editor.putInt(LAUNCH_COUNTER, counter);
        editor.apply();

    }

    /**
     * Return the total number of time app has been launched
     *
     * @return
     */
    public int getLaunchCounter() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication
                .getAppContext());
        // 0 if incrementLaunchCounter has never run.
        return settings.getInt(LAUNCH_COUNTER, 0);
    }


}
