package com.fenrazo.FenrazoAndroid.managers;

import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;

import io.realm.Realm;

import java.util.List;

/**
 * Class used as a cache tool to manage data, such as list of {@link Theme} or list of
 * {@link Event}.
 * To use the {@link DataManager}, use {@link DataManager#getInstance()}
 */
public class DataManager {
    /**
     * Created lazily by getInstance.
     */
    private static DataManager singleInstance;

    /**
     * Static so getInstance can notice a missing Realm and rebuild the singleton.
     */
    private static Realm mRealm;

    /**
     * In memory only: null until saved and lost when the process ends.
     */
    private List<Theme> mThemes;
    private List<Event> mHighlights;

    private DataManager() {
        mRealm = Realm.getDefaultInstance();
    }

    public static DataManager getInstance() {
        // A null Realm also forces a new instance, which reopens the default Realm.
        if(singleInstance == null || mRealm == null) {
            singleInstance = new DataManager();

        }
        return singleInstance;
    }


    /**
     * Save themes list in cache
     *
     * @param themes : list of {@link Theme}
     */
    public void saveThemes(List<Theme> themes) {
        // Keeps the caller's list reference, so later changes to that list show through getThemes.
        mThemes = themes;
    }

    /**
     * Save the list of highlights
     *
     * @param highlights : list of {@link Event}
     */
    public void saveHighlights(List<Event> highlights) {
        mHighlights = highlights;
    }

    /**
     * Get themes list from cache
     *
     * @return list of themes
     */
    public List<Theme> getThemes() {
        return mThemes;
    }

    /**
     * Get highlights from cache
     *
     * @return list of events
     */
    public List<Event> getHighlights() {
        return mHighlights;
    }


}
