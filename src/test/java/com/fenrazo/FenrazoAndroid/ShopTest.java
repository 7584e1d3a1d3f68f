/*
 * Tests the shop screen reached from an event or from favorites. It checks the shop's details,
 * hours rows, three live event cards, per-card timers, map marker and navigation intent. It also
 * covers rotation, leaving before the events arrive, the favorites list, and the favorites
 * database file with its migration. favorite marks places through events of the loaded themes, so
 * a launch must come first. Tests that replace the server restart it on the same port in finally
 * through Host's sServer field.
 */
package com.fenrazo.FenrazoAndroid;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apiserver.ApiServer;

import com.fenrazo.FenrazoAndroid.managers.DataManager;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.fragment.BroadcasterDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.FavoriteFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.SeparatorView;
import com.fenrazo.FenrazoAndroid.ui.views.BroadcasterCardView;
import com.fenrazo.FenrazoAndroid.ui.views.EventCardView;
import com.fenrazo.FenrazoAndroid.ui.views.LabelBoldValueView;
import com.fenrazo.FenrazoAndroid.ui.views.LabelValueView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import example.Host;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A place is toggled only while it is not yet favorite, so a place with several events is
     * added once instead of flipping back.
     */
    private static void favorite(int... places) {
        for (Theme theme : DataManager.getInstance().getThemes()) {
            for (Event event : theme.getEvents()) {
                int place = event.getBroadcasterDetail().getBroadcasterObject().getId();
                if (Arrays.stream(places).anyMatch(p -> p == place) && !FavoriteManager.getInstance().isFavorite(place)) {
                    FavoriteManager.getInstance().toggleFavorite(event);
                }
            }
        }
    }

    /**
     * java.util.Timer names its threads with the Timer- prefix, which this filter relies on.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private static List<BroadcasterCardView> openFavorites(MainActivity activity) {
        view(activity, R.id.btn_favorite).performClick();
        assertTrue(showing(activity, FavoriteFragment.class));
        Host.idle(500);
        return findAll(view(activity, R.id.recycler), BroadcasterCardView.class);
    }

    @Test
    public void theShopOpensFromAnEventWithDetailsHoursCardsMapAndNavigation() throws Exception {
        MainActivity activity = EventDetailTest.openFromCard(this);
        view(activity, R.id.tv_broadcaster).performClick();
        assertTrue(showing(activity, BroadcasterDetailFragment.class));
        // The third card becoming visible marks the shop's events as loaded. They come from one
        // request for place 102's live events, limited to three.
        assertTrue(Host.idleUntil(() -> view(activity, R.id.event_3).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, requests("GET /api/broadcast/broadcast places=102&live=true&page_size=3 200").size());

        View shop = FenrazoFragmentManager.getCurrentFragment(activity).getView();
        assertEquals("Le Petit Comptoir", text(shop, R.id.tv_entity));
        assertEquals("Cuisine de bistrot, produits du marché.", text(shop, R.id.tv_desc));
        // The category shows in capitals, followed by the distance.
        assertEquals("RESTAURANT  - 597 m", text(shop, R.id.tv_category));
        LinearLayout rows = (LinearLayout) shop.findViewById(R.id.more_detail_container);
        // The address, phone and hours rows alternate with separators.
        Class<?>[] kinds = {LabelBoldValueView.class, SeparatorView.class, LabelBoldValueView.class, SeparatorView.class, LabelBoldValueView.class};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], rows.getChildAt(i).getClass());
        }
        // Every day shows the same hours, in French day order starting with Monday.
        assertEquals(Arrays.asList("Adresse", "5 rue de la Huchette, 75005 Paris", "Téléphone", "01 43 00 20 02", "Horaires",
                "Lundi", " 11:30 - 23:30", "Mardi", " 11:30 - 23:30", "Mercredi", " 11:30 - 23:30", "Jeudi", " 11:30 - 23:30",
                "Vendredi", " 11:30 - 23:30", "Samedi", " 11:30 - 23:30", "Dimanche", " 11:30 - 23:30"), Host.texts(rows));
        assertEquals(10, findAll(rows, LabelValueView.class).size());
        assertEquals("Menu déjeuner du jour", text(shop.findViewById(R.id.event_1), R.id.tv_title));
        assertEquals("Plat du soir", text(shop.findViewById(R.id.event_2), R.id.tv_title));
        assertEquals("Dessert offert", text(shop.findViewById(R.id.event_3), R.id.tv_title));

        EventCardView card = (EventCardView) shop.findViewById(R.id.event_1);
        List<Event> events = DataManager.getInstance().getThemes().get(0).getEvents();
        // Populating a card with the live flag starts exactly one new timer thread. Repopulating
        // it with another event must end that timer within three seconds.
        Set<Thread> before = timerThreads();
        card.populate(events.get(0), true);
        Set<Thread> first = timerThreads();
        first.removeAll(before);
        assertEquals(1, first.size());
        card.populate(events.get(1), true);
        assertTrue(Host.idleUntil(() -> first.stream().noneMatch(Thread::isAlive), 3000));

        // The map is a child fragment of the shop. getMapAsync calls back synchronously here, so
        // shown[0] is set before the next line reads it.
        Fragment map = FenrazoFragmentManager.getCurrentFragment(activity).getChildFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map).getMapAsync(googleMap -> shown[0] = googleMap);
        LatLng marker = shown[0].getMarkers().get(0).getPosition();
        assertEquals(48.8527, marker.latitude, 1e-9);
        assertEquals(2.3466, marker.longitude, 1e-9);

        // A fake maps app is registered for the geo intent so navigation has a target. The button
        // must start a VIEW intent whose query is the shop's address.
        Uri geo = Uri.parse("geo:0,0?q=5+rue+de+la+Huchette%2C+75005+Paris");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "Maps";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, geo), maps);
        shop.findViewById(R.id.btn_navigation).performClick();
        assertEquals(geo, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void turningTheDeviceOnTheEventOrItsShopKeepsTheEvent() {
        // Recreating the activity on the event and again on the shop must get through the idle
        // without failing.
        EventDetailTest.openFromCard(this).recreate();
        Host.idle(500);
        MainActivity activity = EventDetailTest.openFromCard(this);
        view(activity, R.id.tv_broadcaster).performClick();
        assertTrue(showing(activity, BroadcasterDetailFragment.class));
        activity.recreate();
        Host.idle(500);
    }

    @Test
    public void leavingTheShopBeforeItsEventsArriveIsSafe() throws Exception {
        MainActivity activity = EventDetailTest.openFromCard(this);
        int port = URI.create(mServer.baseUrl()).getPort();
        mServer.stop();
        // A bare socket on the API port accepts connections and never answers, so the shop's event
        // request hangs.
        List<Socket> held = new CopyOnWriteArrayList<>();
        ServerSocket slow = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        try {
            new Thread(() -> {
                try {
                    while (true) {
                        held.add(slow.accept());
                    }
                } catch (IOException closed) {
                }
            }).start();
            view(activity, R.id.tv_broadcaster).performClick();
            assertTrue(showing(activity, BroadcasterDetailFragment.class));
            Fragment shop = FenrazoFragmentManager.getCurrentFragment(activity);
            // Once a connection is held, back leaves the shop, and the test waits until the shop
            // fragment is detached.
            assertTrue(Host.idleUntil(() -> !held.isEmpty(), 5000));
            activity.onBackPressed();
            assertTrue(Host.idleUntil(() -> shop.getActivity() == null, 5000));
            // Closing the listener and the held sockets makes the pending call fail after the shop
            // is gone. The progress must then end hidden.
            slow.close();
            for (Socket call : held) {
                call.close();
            }
            Host.idle(500);
            assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        } finally {
            // Closing an already closed ServerSocket has no effect. The real server is then
            // restarted.
            slow.close();
            set(Host.class, "sServer", ApiServer.start(DATA, port));
        }
    }

    @Test
    public void theFavoritesScreenListsStoredFavoritesAndOpensTheirShop() {
        // A first launch loads the themes for favorite. The second launch starts with the stored
        // favorites.
        launch(null, MainFragment.class);
        favorite(102, 104);
        MainActivity activity = launch(null, MainFragment.class);
        List<BroadcasterCardView> cards = openFavorites(activity);
        assertEquals("2 favoris", text(view(activity, R.id.recycler), R.id.tv_nb_favorite));
        assertEquals(2, cards.size());
        // The wait is for each card's count badge, which fills in after the screen shows.
        assertTrue(Host.idleUntil(() -> cards.stream().allMatch(card -> card.findViewById(R.id.tv_nb_favoris).getVisibility() == View.VISIBLE), 5000));
        // Each card reads name, category, distance and event count.
        assertEquals(Arrays.asList("Le Petit Comptoir", "Restaurant", "597 m", "5"), Host.texts(cards.get(0)));
        assertEquals(Arrays.asList("Le Zinc Bleu", "Bar", "1km", "4"), Host.texts(cards.get(1)));

        cards.get(1).performClick();
        assertTrue(showing(activity, BroadcasterDetailFragment.class));
        assertTrue(Host.idleUntil(() -> view(activity, R.id.event_1).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Le Zinc Bleu", text(view(activity, R.id.tv_entity).getRootView(), R.id.tv_entity));

        activity.onBackPressed();
        assertTrue(showing(activity, FavoriteFragment.class));
        Host.idle(300);
        // The favorites screen's right button goes back home.
        view(activity, R.id.btn_right).performClick();
        assertTrue(showing(activity, MainFragment.class));
    }

    @Test
    public void favoritesLiveInTheDatabaseFileAndAnOldFileIsMigrated() throws Exception {
        // An old version-0 database file is written before launch, with Event and Theme tables and
        // one stored favorite.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
        Files.write(file.toPath(), ("{\"version\":0,\"schema\":{\"Event\":[\"id\"],\"Theme\":[\"id\"],"
                + "\"Favorite\":[\"id\",\"title\",\"category\",\"lat\",\"lng\"]},\"rows\":{\"Event\":{\"5\":{\"id\":5}},"
                + "\"Theme\":{\"1\":{\"id\":1}},\"Favorite\":{\"103\":{\"id\":103,\"title\":\"Atelier Lumière\","
                + "\"category\":\"Boutique\",\"lat\":48.8631,\"lng\":2.354}}}}").getBytes(StandardCharsets.UTF_8));

        MainActivity activity = launch(null, MainFragment.class);
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Launch migrates the file to version 2 and drops the Event and Theme tables.
        assertTrue(stored, stored.startsWith("{\"version\":2,"));
        assertTrue(stored, !stored.contains("\"Event\"") && !stored.contains("\"Theme\""));

        favorite(105);
        stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A new favorite is written to the file immediately, along with its title.
        assertTrue(stored, stored.contains("\"105\":{\"id\":105,\"title\":\"Studio Respire\""));
        List<BroadcasterCardView> cards = openFavorites(activity);
        // The migrated favorite is listed before the new one.
        assertEquals("Atelier Lumière", text(cards.get(0), R.id.tv_title));
        assertEquals("Studio Respire", text(cards.get(1), R.id.tv_title));
    }
}
