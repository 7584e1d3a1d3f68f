/*
 * Holds integer ids for the home screen and the event categories, and maps a category id to the
 * string resource used as its label.
 */
package com.fenrazo.FenrazoAndroid.utils;

import com.fenrazo.FenrazoAndroid.R;

public class Defines {

    /**
     * HOME is 0, distinct from every category id, which run from 13 to 18.
     */
    public static final int HOME = 0;
    public static final int CATEGORY_FAIM = 14;
    public static final int CATEGORY_LIFESTYLE = 15;
    public static final int CATEGORY_SORTIES = 16;
    public static final int CATEGORY_FENRAZO = 17;
    public static final int CATEGORY_ACTIVITIES = 18;
    public static final int CATEGORY_OTHERS = 13;


    /**
     * Maps a category id to its label string. CATEGORY_FENRAZO, CATEGORY_OTHERS and any unknown id
     * fall back to R.string.empty.
     */
    public static int getTextFromCategory(int category) {
        int strId;
        // For example 16, CATEGORY_SORTIES, yields R.string.category_sortie, while 17 goes to the
        // default branch.
        switch (category) {
            case Defines.CATEGORY_FAIM:
                strId = R.string.category_faim;
                break;
            case Defines.CATEGORY_SORTIES:
                strId = R.string.category_sortie;
                break;
            case Defines.CATEGORY_LIFESTYLE:
                strId = R.string.category_lifestyle;
                break;
            case Defines.CATEGORY_ACTIVITIES:
                strId = R.string.category_activities;
                break;
            default:
                strId = R.string.empty;
                break;
        }
        return strId;
    }
}
