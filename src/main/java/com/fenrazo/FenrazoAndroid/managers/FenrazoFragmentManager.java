package com.fenrazo.FenrazoAndroid.managers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.ui.fragment.BroadcasterDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.EventDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.FavoriteFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.SplashFragment;

/**
 * Helper around {@link FragmentManager} to manage the display and transitions in
 * {@link MainActivity}
 */
public class FenrazoFragmentManager {

    public static final String MAIN_FRAGMENT = "main";
    public static final String EVENT_DETAIL_FRAGMENT = "event_detail";
    public static final String ANNOUNCER_DETAIL_FRAGMENT = "event_detail";
    public static final String SPLASH_FRAGMENT = "splash";
    public static final String FAVORITE_FRAGMENT = "favorite";


    /**
     * Get current displayed fragment
     * @param mainActivity
     * @return
     */
    public static Fragment getCurrentFragment(FragmentActivity mainActivity){
        // Null when the container holds no fragment.
        return mainActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }


    /**
     * Invoked by others change fragment methods
     *
     * @param mainActivity     : current {@link FragmentActivity}
     * @param fragment         : fragment to be added
     * @param containerResID   : container resource id
     * @param tag              : String tag to be set in order to remove fragment from
     *                         {@link FragmentManager}
     * @param addToBackStack   : true if should be added to back stack transaction
     * @param resIdEnter       : resource ID for the enter animation
     * @param resIdExit        : resource ID for the exit animation
     * @param resIdPopEnter    : resource ID for the pop enter animation
     * @param resIdPopExit     : resource ID for the pop exit animation
     */
    private static void changeFragment(FragmentActivity mainActivity, Fragment fragment,
                                       int containerResID, String tag, boolean addToBackStack,
                                       int resIdEnter, int resIdExit, int resIdPopEnter, int
                                               resIdPopExit) {
        // Does nothing when the activity is null or finishing, so no transaction is committed on a
        // closing screen.
        if (mainActivity != null && !mainActivity.isFinishing()) {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Animations apply only when all four ids are positive; 0 means none, as passed by the
            // short overload.
            if (resIdEnter > 0 && resIdExit > 0 && resIdPopEnter > 0 && resIdPopExit > 0) {

                transaction.setCustomAnimations(resIdEnter, resIdExit, resIdPopEnter, resIdPopExit);
            }
            // replace removes whatever fragment is currently in the container.
            transaction.replace(containerResID, fragment, tag);
            if (addToBackStack) {
                // Added without a name, so entries can only be popped one at a time.
                transaction.addToBackStack(null);
            }
            // commit throws IllegalStateException if called after the activity has saved its
            // state.
            transaction.commit();
        }
    }

    /**
     * Used to change fragment without custom animations
     *
     * @param mainActivity     : current {@link FragmentActivity}
     * @param fragment         : fragment to be added
     * @param containerResID   : container resource id
     * @param tag              : string tag to be set in order to remove fragment from
     *                         {@link FragmentManager}
     * @param addToBackStack   : true if should be added to back stack transaction
     */
    private static void changeFragment(FragmentActivity mainActivity, Fragment fragment, int
            containerResID, String tag, boolean addToBackStack) {

        changeFragment(mainActivity, fragment, containerResID, tag, addToBackStack, 0, 0, 0, 0);

    }

    /**
     * Display splash screen in {@link MainActivity}
     *
     * @param mainActivity : current {@link FragmentActivity}
     * @param eventId      : id of the event passed to the splash screen
     */
    public static void displaySplash(FragmentActivity mainActivity, int eventId) {
        // Splash is not added to the back stack, so Back never returns to it.
        changeFragment(mainActivity, SplashFragment.newInstance(eventId), R.id
                .fragment_container, SPLASH_FRAGMENT, false);

    }

    /**
     * Display main interface
     *
     * @param mainActivity : current {@link FragmentActivity}
     */
    public static void displayMain(FragmentActivity mainActivity) {
        // The back stack is cleared first, so Back cannot return to screens opened before main.
        clearBackStack(mainActivity);
        changeFragment(mainActivity, new MainFragment(), R.id.fragment_container, MAIN_FRAGMENT,
                false);
    }

    /**
     * clear back stack entry
     *
     * @param activity : current {@link FragmentActivity}
     */
    private static void clearBackStack(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // popBackStack is asynchronous, so the count does not drop during the loop; 3 entries
        // queue 3 pops.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    /**
     * Display an error screen on {@link MainActivity}
     *
     * @param mainActivity : current {@link FragmentActivity}
     */
    public static void displayError(FragmentActivity mainActivity) {
        // Unlike displayMain, the existing back stack is kept.
        Bundle bundle = new Bundle();
        bundle.putBoolean(MainFragment.MODE_ERROR, true);
        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(bundle);

        changeFragment(mainActivity, mainFragment, R.id.fragment_container, MAIN_FRAGMENT, false);


    }

    /**
     * Display list of favorite on {@link MainActivity}
     *
     * @param mainActivity : current {@link FragmentActivity}
     */
    public static void displayFavorite(FragmentActivity mainActivity) {
        // Added to the back stack, so Back returns to the previous screen with the vertical exit
        // animation.
        changeFragment(mainActivity, new FavoriteFragment(), R.id.fragment_container,
                FAVORITE_FRAGMENT, true, R.anim.translate_top_in, R.anim.translate_top_out, R
                        .anim.translate_bottom_in, R.anim.translate_bottom_out);

    }

    /**
     * Display a {@link EventDetailFragment} on {@link MainActivity}
     *
     * @param mainActivity   : current {@link FragmentActivity}
     * @param event          : {@link Event} to be displayed
     * @param isFromDeepLink : true if opened from a deep link
     */
    public static void displayEventDetail(FragmentActivity mainActivity, Event event, boolean isFromDeepLink) {
        Fragment fragment = EventDetailFragment.newInstance(event, isFromDeepLink);
        changeFragment(mainActivity, fragment, R.id.fragment_container,
                EVENT_DETAIL_FRAGMENT, true, R.anim.translate_left_in, R.anim.translate_left_out, R
                        .anim.translate_right_in, R.anim.translate_right_out);
    }

    /***
     * Display a {@link BroadcasterDetailFragment} on {@link MainActivity}
     *
     * @param mainActivity
     * @param broadcasterId
     * @param event
     */
    public static void displayBroadcasterDetail(FragmentActivity mainActivity, int broadcasterId,
                                                boolean isFavorite, Event event) {
        // Uses the same tag as event detail, so a lookup by that tag returns whichever of the two
        // is current.
        changeFragment(mainActivity, BroadcasterDetailFragment.newInstance(broadcasterId, isFavorite, event),
                R.id.fragment_container,
                EVENT_DETAIL_FRAGMENT, true, R.anim.translate_left_in, R.anim.translate_left_out, R
                        .anim.translate_right_in, R.anim.translate_right_out);

    }


    /**
     * Pop back {@link FragmentManager} stack back
     *
     * @param mainActivity : current {@link FragmentActivity}
     * @return true if the back stack has been popped
     */
    public static boolean back(FragmentActivity mainActivity) {
        boolean result = false;
        if (mainActivity != null && !mainActivity.isFinishing()) {
            // Returns false on an empty stack so the caller can handle Back itself.
            if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                mainActivity.getSupportFragmentManager().popBackStack();
                result = true;
            }
        }
        return result;
    }


}
