/*
 * Drives the event detail screen from the home list, from a highlight and through the favorite
 * button. It checks the screen's labels, the image pager and its zoom, back navigation, favorite
 * toggling with its disk and server effects, and the mail prompt. openFromCard is the shared entry
 * point, and ShopTest reuses it as well. Titles, prices, distances and place 102 all come from the
 * fixed data the test server returns. Dialogs are reached through Robolectric's latest-dialog
 * shadow, so each check reads whichever dialog was shown last.
 */
package com.fenrazo.FenrazoAndroid;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.fragment.BroadcasterDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.EventDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.views.HomeEventCardView;

import example.Host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailTest extends AppTest {

    /**
     * Launches home, clicks the card whose texts include the lunch menu title, and returns once
     * the detail is showing. The get() throws if no card matches, so that event must be on the
     * home list. The 300 ms idle lets the detail fill its views before callers read them.
     */
    static MainActivity openFromCard(AppTest test) {
        MainActivity activity = test.launch(null, MainFragment.class);
        findAll(view(activity, R.id.recycler), HomeEventCardView.class).stream()
                .filter(card -> Host.texts(card).contains("Menu déjeuner du jour")).findFirst().get().performClick();
        assertTrue(showing(activity, EventDetailFragment.class));
        Host.idle(300);
        return activity;
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Whether the preferences file on disk, as a new process would read it, holds the favorite. */
    private static boolean storedAsFavorite(int place) {
        // Reads the default preferences XML straight from the data directory rather than through
        // SharedPreferences, so the check passes only once the write has reached disk.
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(),
                "shared_prefs/" + RuntimeEnvironment.getApplication().getPackageName() + "_preferences.xml");
        try {
            // A missing file counts as not stored. The id is matched as a string element anywhere
            // in the file.
            return file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<string>" + place + "</string>");
        } catch (IOException e) {
            // An unreadable file fails the test instead of reading as absent.
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the button, then idles the main looper so the click handler, and any dialog it
     * opens, have run before the caller checks.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle(0);
    }

    @Test
    public void aCardOpensTheEventWithItsImagesLabelsAndZoom() {
        MainActivity activity = openFromCard(this);
        // A card opens the detail as ordinary navigation, not as a deep link; LaunchTest checks
        // the deep-link case.
        assertFalse(((EventDetailFragment) FenrazoFragmentManager.getCurrentFragment(activity)).isFromDeepLink());
        assertEquals("Menu déjeuner du jour", text(activity, R.id.tv_title));
        assertEquals("19€ 14€", text(activity, R.id.tv_offer));
        Spanned offer = (Spanned) ((TextView) view(activity, R.id.tv_offer)).getText();
        // The offer text is the old price followed by the new one. The first three characters, the
        // old price, carry exactly one strikethrough span.
        assertEquals(1, offer.getSpans(0, 3, StrikethroughSpan.class).length);
        assertEquals("Petite faim", text(activity, R.id.tv_category));
        assertEquals("Le Petit Comptoir", text(activity, R.id.tv_broadcaster));
        assertEquals("597 m", text(activity, R.id.tv_distance));

        ViewPager pager = (ViewPager) view(activity, R.id.pager);
        PagerAdapter images = pager.getAdapter();
        // The fixture event has four images.
        assertEquals(4, images.getCount());
        pager.setCurrentItem(1);
        Host.idle(200);
        // The zoom view is fetched before the click so the same view can be checked after back.
        View zoom = ((EventDetailFragment) FenrazoFragmentManager.getCurrentFragment(activity)).getZoom();
        ((Fragment) images.instantiateItem(pager, 1)).getView().findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());

        // The first back closes only the zoom and keeps the detail. The second back leaves the
        // detail for home.
        activity.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
        assertTrue(FenrazoFragmentManager.getCurrentFragment(activity) instanceof EventDetailFragment);
        activity.onBackPressed();
        assertTrue(showing(activity, MainFragment.class));
    }

    @Test
    public void aHighlightOpensItsEvent() {
        MainActivity activity = launch(null, MainFragment.class);
        ViewPager highlights = (ViewPager) view(activity, R.id.pager);
        ((Fragment) highlights.getAdapter().instantiateItem(highlights, 0)).getView().performClick();
        assertTrue(showing(activity, EventDetailFragment.class));
        Host.idle(100);
        assertEquals("Planche mixte", text(activity, R.id.tv_title));
    }

    @Test
    public void theRightButtonTogglesTheBroadcasterAsFavoriteOnTheEventAndTheShop() {
        MainActivity activity = openFromCard(this);
        ImageButton right = (ImageButton) view(activity, R.id.btn_right);
        // The shadow reports the resource id the drawable was created from, which shows the button
        // starts off.
        assertEquals(R.drawable.like_button_off, shadowOf(right.getDrawable()).getCreatedFromResId());
        right.performClick();
        // The first favorite brings up the mail prompt. Declining it still leaves the place marked
        // as favorite.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.drawable.like_button_on, shadowOf(right.getDrawable()).getCreatedFromResId());
        assertTrue(FavoriteManager.getInstance().isFavorite(102));
        assertEquals(Collections.singletonList(102), FavoriteManager.getInstance().getFavoriteIds());
        // The disk check is polled for up to five seconds rather than read once.
        assertTrue(Host.idleUntil(() -> storedAsFavorite(102), 5000));

        // The second click unmarks the place without a dialog and clears it from memory and from
        // the file.
        right.performClick();
        assertEquals(R.drawable.like_button_off, shadowOf(right.getDrawable()).getCreatedFromResId());
        assertFalse(FavoriteManager.getInstance().isFavorite(102));
        assertEquals(Collections.emptyList(), FavoriteManager.getInstance().getFavoriteIds());
        assertTrue(Host.idleUntil(() -> !storedAsFavorite(102), 5000));

        // The shop's own right button marks the same place, so the event and the shop share one
        // favorite state.
        view(activity, R.id.tv_broadcaster).performClick();
        assertTrue(showing(activity, BroadcasterDetailFragment.class));
        Host.idle(300);
        view(activity, R.id.btn_right).performClick();
        assertTrue(FavoriteManager.getInstance().isFavorite(102));
        assertEquals(Collections.singletonList(102), FavoriteManager.getInstance().getFavoriteIds());
        assertTrue(Host.idleUntil(() -> storedAsFavorite(102), 5000));
        // The three toggles (on, off, on) produce two favorite calls and one unfavorite call to
        // the server.
        assertTrue(Host.idleUntil(() -> requests("GET /api/place/favorite/102").size() == 2, 5000));
        assertEquals(1, requests("GET /api/place/unfavorite/102").size());
    }

    @Test
    public void theMailPopupAsksOnTheFirstFavoriteAndEveryFifthCheckUntilAMailIsSaved() {
        // The first favorite shows the prompt, which must stay open while an empty or malformed
        // address is rejected.
        MainActivity activity = openFromCard(this);
        View right = view(activity, R.id.btn_right);
        right.performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        EditText mail = findAll(popup.getWindow().getDecorView(), EditText.class).get(0);
        // Each wrong entry opens an error dialog with the mail error text. Dismissing it returns
        // to the prompt, which is still open.
        for (String wrong : new String[]{"", "pas-un-mail"}) {
            mail.setText(wrong);
            click(popup, DialogInterface.BUTTON_POSITIVE);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.error_mail), shadowOf(error).getMessage().toString());
            click(error, DialogInterface.BUTTON_NEUTRAL);
            assertTrue(popup.isShowing());
        }
        click(popup, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(popup.isShowing());

        // Recreating the activity checks that the prompt count carries over to a new activity.
        activity.recreate();
        MainActivity again = openFromCard(this);
        right = view(again, R.id.btn_right);
        // Each pair of clicks unmarks and then re-marks the place, so this loop makes adds two to
        // five and none of them prompts. The following pair is the sixth add, five after the
        // first, and it prompts again.
        for (int add = 2; add <= 5; add++) {
            right.performClick();
            right.performClick();
            assertFalse(popup.isShowing());
        }
        right.performClick();
        right.performClick();
        popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        // The new prompt is built on the recreated activity, not the destroyed one.
        assertSame(again, ((ContextWrapper) popup.getContext()).getBaseContext());
        mail = findAll(popup.getWindow().getDecorView(), EditText.class).get(0);
        mail.setText("lea@exemple.fr");
        click(popup, DialogInterface.BUTTON_POSITIVE);
        assertFalse(popup.isShowing());
        // A valid address closes the prompt, is saved under the mail key, and is sent once as a
        // form-encoded email field.
        assertTrue(Host.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("mail", null) != null, 5000));
        assertEquals(1, requests("PATCH /api/shoopsuser/" + SessionManager.getInstance().getUserId() + " - email=lea%40exemple.fr 200").size());

        // With a mail saved, adds seven to twelve, which include the next prompt point at eleven,
        // no longer prompt.
        for (int add = 7; add <= 12; add++) {
            right.performClick();
            right.performClick();
            assertFalse(popup.isShowing());
        }
    }
}
