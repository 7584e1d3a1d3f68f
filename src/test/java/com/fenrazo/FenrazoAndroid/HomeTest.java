/*
 * Covers the home screen: theme rows that load further pages as they scroll, pull-to-refresh,
 * theme reloads after a location move, the error layout, one view log per shown card, the favorite
 * badge count and the more menu. Several tests stop the shared test server. They then start a new
 * one from DATA on the same port in finally and store it in Host's sServer field through set, so
 * later tests still reach a running server. Location fixes come through Host.giveLocation, with
 * main-looper time advanced between them.
 */
package com.fenrazo.FenrazoAndroid;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.fenrazo.FenrazoAndroid.managers.DataManager;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.views.ThemeView;

import example.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Scans only the children the home list currently has attached. A ThemeView with the given
     * title yields its inner horizontal list; a row that is off screen or absent yields null.
     */
    private static RecyclerView themeRow(MainActivity activity, String title) {
        RecyclerView list = (RecyclerView) view(activity, R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ThemeView && ((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return (RecyclerView) row.findViewById(R.id.recycler);
            }
        }
        return null;
    }

    private static void pullToRefresh(MainActivity activity) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls it directly, which
        // runs the same refresh a swipe would without simulating touches. This depends on the
        // support library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(activity, R.id.swipe_layout))).onRefresh();
    }

    @Test
    public void scrollingAThemeRowLoadsItsNextPageUntilTheLast() {
        MainActivity activity = launch(null, MainFragment.class);
        RecyclerView row = themeRow(activity, "Bons plans du quartier");
        // The first page holds 22 items. Scrolling to the last one fetches page 2 of theme 2
        // exactly once, which brings the count to 24.
        assertEquals(22, row.getAdapter().getItemCount());

        row.scrollToPosition(21);
        assertTrue(Host.idleUntil(() -> row.getAdapter().getItemCount() == 24, 10000));
        assertEquals(1, requests("GET /api/broadcast/broadcast").stream().filter(line -> line.contains("theme=2&page=2&")).count());

        // Scrolling to the new end fetches nothing more: no page 3 request is made and the count
        // stays at 24.
        row.scrollToPosition(23);
        Host.idle(500);
        assertEquals(24, row.getAdapter().getItemCount());
        assertTrue(requests("GET /api/broadcast/broadcast").stream().noneMatch(line -> line.contains("page=3")));
    }

    @Test
    public void aRowReboundWhileItsNextPageLoadsLeavesThatPageToItsTheme() {
        MainActivity activity = launch(null, MainFragment.class);
        RecyclerView row = themeRow(activity, "Bons plans du quartier");
        List<Theme> themes = DataManager.getInstance().getThemes();
        Theme deals = themes.stream().filter(theme -> theme.getName().equals("Bons plans du quartier")).findFirst().get();
        Theme other = themes.stream().filter(theme -> theme != deals).findFirst().get();
        // The other theme's next link and event count are snapshotted before the rebind.
        String otherNext = other.getNextPage();
        int otherEvents = other.getEvents().size();

        // Scrolling far past the end starts the next-page load for the deals theme.
        row.scrollBy(100000, 0);
        ((ThemeView) row.getParent().getParent()).populate(other);
        assertTrue(Host.idleUntil(() -> deals.getEvents().size() == 22, 10000));
        // The late page must not land on the theme the row now shows: its events and next link are
        // unchanged.
        assertEquals(otherEvents, other.getEvents().size());
        assertEquals(otherNext, other.getNextPage());
    }

    @Test
    public void pullToRefreshReloadsTheThemes() throws Exception {
        MainActivity activity = launch(null, MainFragment.class);
        // A refresh replaces MainFragment with a new instance, so the wait is for the current
        // fragment to change.
        MainFragment before = (MainFragment) FenrazoFragmentManager.getCurrentFragment(activity);
        pullToRefresh(activity);
        assertTrue(Host.idleUntil(() -> FenrazoFragmentManager.getCurrentFragment(activity) != before, 10000));
        Host.idle(300);
        // Two theme requests are expected, one from launch and one from the refresh.
        assertEquals(2, requests("GET /api/theme").size());
        assertTrue(shown(activity, "Soirées parisiennes"));
        assertEquals(View.GONE, view(activity, R.id.layout_error).getVisibility());
    }

    @Test
    public void aMoveReloadsTheThemesAroundTheNewFix() {
        MainActivity activity = launch(null, MainFragment.class);
        // Three minutes of looper time pass before each fix. After the second fix exactly one more
        // theme request goes out with the new coordinates, and the location manager holds that
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Host.giveLocation(48.8600, 2.3400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Host.giveLocation(48.8700, 2.3300);
        assertTrue(Host.idleUntil(() -> requests("GET /api/theme").size() == 2, 10000));
        assertEquals("GET /api/theme lat=48.87&lng=2.33 200", requests("GET /api/theme").get(1));
        assertEquals(48.87, FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude(), 1e-9);
    }

    @Test
    public void aMoveToWhereNoThemeIsFoundEndsWithoutTheProgress() throws Exception {
        MainActivity activity = launch(null, MainFragment.class);
        // The replacement server serves empty theme and event lists from a temp file on the same
        // port, so the app's base URL still reaches it.
        File empty = File.createTempFile("themes", ".json");
        Files.write(empty.toPath(), "{\"themes\":[],\"events\":[]}".getBytes(StandardCharsets.UTF_8));
        int port = URI.create(mServer.baseUrl()).getPort();
        mServer.stop();
        ApiServer server = ApiServer.start(empty.getPath(), port);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            Host.giveLocation(48.8600, 2.3400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            Host.giveLocation(48.8700, 2.3300);
            // The wait reads the replacement server's own log, since mServer is stopped.
            assertTrue(Host.idleUntil(() -> server.requests().stream().anyMatch(line -> line.startsWith("GET /api/theme")), 10000));
            Host.idle(500);
            // With no themes found, the progress indicator must end hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        } finally {
            server.stop();
            set(Host.class, "sServer", ApiServer.start(DATA, port));
        }
    }

    @Test
    public void refreshWithoutLocationOrOnFailureShowsTheErrorLayout() throws Exception {
        MainActivity activity = launch(null, MainFragment.class);
        // With no location, a refresh shows the error layout and sends no theme request; the
        // single request counted is from launch.
        FenrazoLocationManager.getInstance().setCurrentLocation(null);
        pullToRefresh(activity);
        Host.idle(200);
        assertEquals(View.VISIBLE, view(activity, R.id.layout_error).getVisibility());
        assertEquals(1, requests("GET /api/theme").size());

        // A fresh launch hides the error layout again. A refresh with the server stopped must then
        // show it.
        MainActivity again = launch(null, MainFragment.class);
        assertEquals(View.GONE, view(again, R.id.layout_error).getVisibility());
        int port = URI.create(mServer.baseUrl()).getPort();
        mServer.stop();
        try {
            pullToRefresh(again);
            assertTrue(Host.idleUntil(() -> view(again, R.id.layout_error).getVisibility() == View.VISIBLE, 10000));
        } finally {
            set(Host.class, "sServer", ApiServer.start(DATA, port));
        }
    }

    @Test
    public void eachEventCardShownLogsOneView() {
        MainActivity activity = launch(null, MainFragment.class);
        Host.idle(1000);
        List<String> logs = requests("POST /api/logs/broadcast");
        // Each shown card is logged by one view POST, so after a second there are at least six log
        // lines, all distinct and all with the view action.
        assertTrue(logs.size() >= 6);
        assertEquals(logs.size(), new HashSet<>(logs).size());
        assertTrue(logs.stream().allMatch(line -> line.contains("action=view")));

        RecyclerView row = themeRow(activity, "Bons plans du quartier");
        // Rebinding a row's cards must not log them again.
        row.getAdapter().notifyDataSetChanged();
        Host.idle(300);
        assertEquals(logs.size(), requests("POST /api/logs/broadcast").size());
    }

    @Test
    public void theFavoriteBadgeShowsTheServersCountForTheFavoritePlaces() {
        // A first launch loads the themes so that events for places 102 and 104 can be toggled.
        // The isFavorite check stops a place with several events from flipping back off.
        launch(null, MainFragment.class);
        for (Theme theme : DataManager.getInstance().getThemes()) {
            for (Event event : theme.getEvents()) {
                int place = event.getBroadcasterDetail().getBroadcasterObject().getId();
                if ((place == 102 || place == 104) && !FavoriteManager.getInstance().isFavorite(place)) {
                    FavoriteManager.getInstance().toggleFavorite(event);
                }
            }
        }
        // The second launch sends both places, comma-encoded, and the badge shows the count the
        // server returns.
        MainActivity activity = launch(null, MainFragment.class);
        assertTrue(Host.idleUntil(() -> view(activity, R.id.tv_nb_favoris).getVisibility() == View.VISIBLE, 5000));
        assertEquals("9", ((TextView) view(activity, R.id.tv_nb_favoris)).getText().toString());
        assertTrue(requests("GET /api/broadcast/broadcast").stream().anyMatch(line -> line.contains("places=102%2C104")));
    }

    @Test
    public void theMoreMenuOpensTheTermsPage() {
        MainActivity activity = launch(null, MainFragment.class);
        view(activity, R.id.btn_more).performClick();
        Host.idle(100);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The popup menu has its own window, taken as the last root registered with
        // WindowManagerGlobal.
        ListView menu = findAll(windows.getRootView(names[names.length - 1]), ListView.class).get(0);
        assertEquals(activity.getString(R.string.terms), Host.texts(menu.getChildAt(0)).get(0));
        // The first item is the terms entry and starts a VIEW intent for the terms page.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.terms-site.example/cgu-app.html", intent.getDataString());
    }
}
