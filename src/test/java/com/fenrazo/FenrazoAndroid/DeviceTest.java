/*
 * Covers behaviour across several launches within one test: location delivery while resumed, when
 * the push consent dialog appears, analytics lines in the log, and the rating dialog. Counting
 * relies on state kept between launches inside one test, since AppTest resets singletons only
 * before each test.
 */
package com.fenrazo.FenrazoAndroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;

import example.Host;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTest {

    /**
     * Launches a fresh MainActivity without a deep link and returns the latest alert dialog only
     * if it is showing, so a dialog dismissed on an earlier launch counts as none.
     */
    private static AlertDialog launchForDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static List<String> analytics() {
        // Messages logged under the MixpanelAPI tag, in order; the tests look for exact lines or
        // prefixes.
        return ShadowLog.getLogsForTag("MixpanelAPI").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void later() {
        // Moves the main looper's clock three minutes ahead and runs everything due, so the next
        // position comes well after the previous one on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    @Test
    public void theFusedClientDeliversTheDeviceLocationWhileResumed() {
        Host.giveLocation(48.85, 2.35);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(100);
        // The position given before launch is delivered within 100 ms of pumping.
        assertEquals(48.85, FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude(), 1e-9);
        later();
        Host.giveLocation(48.86, 2.36);
        Host.idle(50);
        assertEquals(48.86, FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude(), 1e-9);

        // After pause, the position at 48.87 is not taken, so the latest known latitude stays
        // 48.86.
        controller.pause();
        later();
        Host.giveLocation(48.87, 2.37);
        Host.idle(50);
        assertEquals(48.86, FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude(), 1e-9);
    }

    @Test
    public void pushConsentIsAskedOnTheSecondAndEveryTenthLaunchUntilAccepted() {
        // Launch 1 shows no dialog; launch 2 shows it and it is declined; launches 3 to 9 show
        // none; launch 10 shows it and it is accepted; launches 11 to 20 never show it again.
        assertEquals(null, launchForDialog());
        AlertDialog dialog = launchForDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(
                RuntimeEnvironment.getApplication().getString(R.string.push_dialog_text)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertFalse(dialog.isShowing());
        for (int launch = 3; launch < 10; launch++) {
            assertEquals(null, launchForDialog());
        }
        // Declining must not start push handling, checked by the absence of the initPushHandling
        // line.
        assertFalse(analytics().contains("people initPushHandling YOUR_GCM_SENDER_ID"));

        dialog = launchForDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(dialog.isShowing());
        // Accepting is saved in SessionManager and logged to analytics.
        assertTrue(SessionManager.getInstance().isAcceptPush());
        assertTrue(analytics().contains("people initPushHandling YOUR_GCM_SENDER_ID"));
        for (int launch = 11; launch <= 20; launch++) {
            assertEquals(null, launchForDialog());
        }
    }

    @Test
    public void analyticsReachMixpanelAndTheRatingDialogShowsWhenDue() {
        // installed eight days ago
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0).edit()
                .putLong("first_launch", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
        // The check runs before each launch, so the dialog must stay hidden through nine launches
        // and be showing after the tenth.
        for (int launch = 1; launch <= 10; launch++) {
            assertFalse(rateDialogShown());
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        assertTrue(rateDialogShown());
        List<String> tracked = analytics();
        assertTrue(tracked.stream().anyMatch(line -> line.startsWith("track App Launched")));
        assertTrue(tracked.stream().anyMatch(line -> line.startsWith("track App active")));
    }

    private static boolean rateDialogShown() {
        // Looks at every dialog shown so far, not only the latest, so a dialog opened after the
        // rating dialog does not hide it from the check.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && Host.texts(dialog.getWindow().getDecorView()).contains("Notez l'application"));
    }
}
