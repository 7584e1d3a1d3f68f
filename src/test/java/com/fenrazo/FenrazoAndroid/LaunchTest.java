package com.fenrazo.FenrazoAndroid;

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
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchCreatesUserAndShowsSplashThenHome() {
        Host.giveLocation(48.8566, 2.3522);
        MainActivity activity = Host.launch(null);
        assertTrue(FenrazoFragmentManager.getCurrentFragment(activity) instanceof SplashFragment);
        assertEquals(activity.getString(R.string.default_splash_text), ((TextView) view(activity, R.id.text)).getText().toString());

        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 20000));
        Host.idle(300);
        assertEquals(1, requests("POST /api/shoopsuser").size());
        assertEquals(40, SessionManager.getInstance().getToken().length());
        assertTrue(SessionManager.getInstance().getUserId() > 0);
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
        launch(null, MainFragment.class);
        String token = SessionManager.getInstance().getToken();
        MainActivity again = Host.launch(null);
        String text = ((TextView) view(again, R.id.text)).getText().toString();
        assertTrue(text, Arrays.asList(again.getResources().getStringArray(R.array.splash_array)).contains(text));
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(again) instanceof MainFragment, 20000));
        assertEquals(1, requests("POST /api/shoopsuser").size());
        assertEquals(token, SessionManager.getInstance().getToken());
    }

    @Test
    public void withoutLocationTheErrorScreenShows() {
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
            MainActivity activity = Host.launch(null);
            assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 20000));
            assertEquals(View.VISIBLE, view(activity, R.id.layout_error).getVisibility());
        } finally {
            set(Host.class, "sServer", ApiServer.start(DATA, port));
        }
    }

    @Test
    public void deepLinkOpensTheEventThenBackGoesHome() {
        MainActivity activity = launch("fenrazo://event?id=7", EventDetailFragment.class);
        assertTrue(((EventDetailFragment) FenrazoFragmentManager.getCurrentFragment(activity)).isFromDeepLink());
        assertEquals(1, requests("GET /api/broadcast/broadcast/7").size());
        assertTrue(shown(activity, "Plat du soir"));

        activity.onBackPressed();
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) instanceof MainFragment, 5000));
        Host.idle(300);
        assertTrue(shown(activity, "Bons plans du quartier"));
    }
}
