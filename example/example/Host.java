/*
 * Drives the app from the host side under Robolectric. One replacement API server is shared by
 * every caller in the JVM, and simulated GPS positions go through the shadow LocationManager. The
 * activity is launched with an optional deep link, and the main looper is pumped. idleUntil mixes
 * Robolectric's looper clock with real sleeps so that work on other threads can post back; idle
 * and the tests build on it. screen and texts walk the visible view tree depth first, so callers
 * compare strings rather than views. Callers start the server before launching, so the endpoint
 * property is set when the activity comes up.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part under Robolectric: the API replacement server, the device's location, the
 * launch of MainActivity, the main looper, and a reading of what the screen shows.
 */
public class Host {

    /**
     * Shared by every caller in the JVM and never replaced once set, so a later call with another
     * data file still gets the first server.
     */
    private static ApiServer sServer;

    /** Starts the replacement server once per JVM and points the app's endpoint at it. */
    public static ApiServer server(String dataFile) {
        if (sServer == null) {
            // The endpoint is built from the address the started server reports, not from the port
            // argument passed here.
            sServer = ApiServer.start(dataFile, 0);
            // A JVM-wide system property, so it outlives each test's application; "/api" is
            // appended to the server's base URL.
            System.setProperty("fenrazo.endpoint", sServer.baseUrl() + "/api");
        }
        return sServer;
    }

    /** Reports a position through Android's LocationManager, as the device would. */
    public static void giveLocation(double lat, double lng) {
        // Accuracy, wall-clock time and the elapsed-realtime stamp are all filled in, so the
        // location is complete and current when delivered.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider on every call means the first call works even on a freshly created
        // LocationManager shadow.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * With a deep link the intent becomes ACTION_VIEW carrying the parsed URI; without one it is a
     * plain explicit intent. setup() takes the activity through create, start and resume before it
     * is returned.
     */
    public static MainActivity launch(String deepLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (deepLink != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, letting background requests post to it, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // The deadline uses the wall clock, not the looper's clock, because each round also sleeps
        // for real.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Advances the paused main looper's clock by 20 ms and runs whatever is due before the
            // condition is tested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a condition met in the last round still returns
            // true; millis 0 gives exactly one round.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A real sleep gives background threads time to post their results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as if it had timed out.
                return false;
            }
        }
    }

    /**
     * The condition is always false, so this pumps the looper for about millis of wall time, with
     * at least one round.
     */
    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** The fragment shown, then every visible text of the window and of a dialog on top. */
    public static String screen(Activity activity) {
        // The cast means screen only accepts a MainActivity.
        Object fragment = FenrazoFragmentManager.getCurrentFragment((MainActivity) activity);
        StringBuilder out = new StringBuilder("fragment_container: "
                + (fragment == null ? "empty" : fragment.getClass().getSimpleName()) + "\n");
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(text).append("\n");
        }
        // Only the most recently created dialog is read, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                out.append("  ").append(text).append("\n");
            }
        }
        return out.toString();
    }

    /**
     * Texts come in depth-first order: a view's own text before its children's, with children in
     * index order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view prunes its whole subtree; isShown is also false when any ancestor is
        // hidden.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
