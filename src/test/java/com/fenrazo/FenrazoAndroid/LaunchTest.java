/*
 * Tests app start. A first launch creates a user and shows the default splash before home. Later
 * launches reuse the stored token and show a line from the splash array. The error layout appears
 * without a location or with the server stopped, and a deep link opens its event with back leading
 * home. launchWatchingSplash runs the activity lifecycle step by step and records each
 * SplashFragment's text as its view is created.
 */
package com.fenrazo.FenrazoAndroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.fragment.EventDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.SplashFragment;
import com.fenrazo.FenrazoAndroid.ui.views.LazyViewPager;

import example.Host;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    /** Starts the app as Host.launch does, noting the text of each splash screen as it is made. */
    private static MainActivity launchWatchingSplash(List<String> texts) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The callbacks are registered right after create and before the remaining lifecycle
        // steps. The false argument limits them to the activity's own fragments, not child
        // fragments.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                if (fragment instanceof SplashFragment) {
                    texts.add(((TextView) view.findViewById(R.id.text)).getText().toString());
                }
            }
        }, false);
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void firstLaunchCreatesUserAndShowsSplashThenHome() {
        // A fix is given before launch so the first theme requests carry a location.
        Host.giveLocation(48.8566, 2.3522);
        List<String> splash = new ArrayList<>();
        MainActivity activity = launchWatchingSplash(splash);
        assertEquals(Arrays.asList(activity.getString(R.string.default_splash_text)), splash);

        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 20000));
        Host.idle(300);
        // The first launch makes one user creation and stores a 40-character token and a positive
        // user id.
        assertEquals(1, requests("POST /api/shoopsuser").size());
        assertEquals(40, SessionManager.getInstance().getToken().length());
        assertTrue(SessionManager.getInstance().getUserId() > 0);
        // Three event-list requests start with the fix's longitude, priority ordering and a theme
        // parameter, matching the three themes checked below.
        assertEquals(3, requests("GET /api/broadcast/broadcast lng=2.3522&ordering=-priority&theme=").size());
        for (String theme : new String[]{"Les immanquables", "Bons plans du quartier", "Soirées parisiennes"}) {
            assertTrue(theme, shown(activity, theme));
        }
        LazyViewPager highlights = (LazyViewPager) view(activity, R.id.pager);
        assertEquals(4, highlights.getAdapter().getCount());
        assertEquals(View.GONE, view(activity, R.id.layout_error).getVisibility());
    }

    @Test
    public void laterLaunchReusesTokenAndShowsASplashLine() {
        // A first launch stores the token. The second launch must not create another user.
        launch(null, MainFragment.class);
        String token = SessionManager.getInstance().getToken();
        List<String> splash = new ArrayList<>();
        MainActivity again = launchWatchingSplash(splash);
        assertEquals(1, splash.size());
        // The splash line is one of the splash array's entries, not the default text.
        assertTrue(splash.get(0), Arrays.asList(again.getResources().getStringArray(R.array.splash_array)).contains(splash.get(0)));
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(again) instanceof MainFragment, 20000));
        assertEquals(1, requests("POST /api/shoopsuser").size());
        assertEquals(token, SessionManager.getInstance().getToken());
    }

    @Test
    public void withoutLocationTheErrorScreenShows() {
        // Without a prior fix, home shows the error layout and no theme request is made.
        MainActivity activity = Host.launch(null);
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 20000));
        assertEquals(View.VISIBLE, view(activity, R.id.layout_error).getVisibility());
        assertTrue(requests("GET /api/theme").isEmpty());
    }

    @Test
    public void serverFailureShowsTheErrorScreen() throws Exception {
        launch(null, MainFragment.class);
        int port = URI.create(mServer.baseUrl()).getPort();
        mServer.stop();
        try {
            // With the token kept only the themes fail; without it the user cannot be created.
            for (String token : new String[]{SessionManager.getInstance().getToken(), null}) {
                SessionManager.getInstance().setToken(token);
                MainActivity activity = Host.launch(null);
                assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 20000));
                assertEquals(View.VISIBLE, view(activity, R.id.layout_error).getVisibility());
            }
        } finally {
            set(Host.class, "sServer", ApiServer.start(DATA, port));
        }
    }

    @Test
    public void deepLinkOpensTheEventThenBackGoesHome() {
        // The deep-linked event is loaded by a single request for id 7.
        MainActivity activity = launch("fenrazo://event?id=7", EventDetailFragment.class);
        assertTrue(((EventDetailFragment) FenrazoFragmentManager.getCurrentFragment(activity)).isFromDeepLink());
        assertEquals(1, requests("GET /api/broadcast/broadcast/7").size());
        assertTrue(shown(activity, "Plat du soir"));

        // Back from a deep-linked event goes to home, which then shows its themes.
        activity.onBackPressed();
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 5000));
        Host.idle(300);
        assertTrue(shown(activity, "Bons plans du quartier"));
    }
}
