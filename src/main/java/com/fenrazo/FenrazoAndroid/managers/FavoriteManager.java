package com.fenrazo.FenrazoAndroid.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.FenrazoApplication;
import com.fenrazo.FenrazoAndroid.models.BroadcasterDetail;
import com.fenrazo.FenrazoAndroid.models.BroadcasterObject;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Favorite;
import com.fenrazo.FenrazoAndroid.models.Info;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.models.Timespan;
import com.fenrazo.FenrazoAndroid.models.User;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.utils.Utils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * Manager used to store favorite or to interact with user if he submits its email from a popup
 */
public class FavoriteManager {

    /**
     * Preference key for the set of favorite ids, stored as strings.
     */
    private static final String FAVORITE = "favorite";
    private static final String MAIL = "mail";
    private static final String COUNT = "count";
    /**
     * The mail popup shows on every fifth check while no mail is saved.
     */
    private static final int COUNT_LIMIT = 5;

    private static FavoriteManager singleInstance;
    private SharedPreferences mSettings;
    private AlertDialog mAlertDialog;
    private Context mAlertDialogContext;
    private Realm mRealm;

    private FavoriteManager() {
        mSettings = PreferenceManager.getDefaultSharedPreferences(FenrazoApplication.getAppContext());
    }

    public static FavoriteManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new FavoriteManager();
        }
        return singleInstance;
    }

    /**
     * Save a {@link Favorite} in Realm database
     *
     * @param favorite
     */
    private static void saveFavorite(Favorite favorite) {
        // Opens its own Realm and closes it before returning.
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        // Inserts the favorite, or overwrites the stored row with the same primary key.
        realm.copyToRealmOrUpdate(favorite);
        realm.commitTransaction();

        realm.close();
    }

    /**
     * Remove a {@link Favorite} from Realm database
     *
     * @param strId : id of the favorite to delete
     */
    private static void removeFavorite(String strId) {
        Realm realm = Realm.getDefaultInstance();
        // strId must parse as an int, or Integer.valueOf throws NumberFormatException.
        Favorite favorite = realm.where(Favorite.class).equalTo("id",
                Integer.valueOf(strId)).findFirst();
        realm.beginTransaction();
        favorite.removeFromRealm();
        realm.commitTransaction();

        realm.close();

    }

    /**
     * should be used to toggle a favorite in preferences
     *
     * @param favorite : favorite to toggle
     * @return true if favorite has been added, false if it has been removed
     */
    public boolean toggleFavorite(Favorite favorite) {
        // Falls back to an empty set when no favorite has been stored yet. A copy is changed, as
        // the set that preferences return must not be.
        Set<String> ids = new HashSet<>(mSettings.getStringSet(FAVORITE, new HashSet<>()));

        // The preference set and the Realm rows are keyed by the same id, so both are updated
        // together.
        String strId = String.valueOf(favorite.getId());
        boolean state;
        if (ids.contains(strId)) {
            removeFavorite(ids, strId);
            state = false;
        } else {
            SharedPreferences.Editor editor = mSettings.edit();
            ids.add(strId);
            editor.putStringSet(FAVORITE, ids);
            saveFavorite(favorite);
            editor.apply();
            state = true;
        }

        return state;
    }

    /**
     * Should be used to toggle a {@link Favorite}
     *
     * @param event : {@link Event} corresponding to the favorite to be toggled
     * @return true if favorite has been added
     */
    public boolean toggleFavorite(Event event) {
        Set<String> ids = new HashSet<>(mSettings.getStringSet(FAVORITE, new HashSet<>()));

        // Favorites are keyed by broadcaster id, not event id, so two events from one broadcaster
        // toggle the same favorite. Requires a non-null broadcaster detail and broadcaster object.
        String strId = String.valueOf(event.getBroadcasterDetail().getBroadcasterObject().getId());
        boolean state;
        if (ids.contains(strId)) {
            removeFavorite(ids, strId);
            state = false;
        } else {
            addFavorite(ids, strId, event);
            state = true;
        }

        return state;

    }

    /**
     * Check if favorite corresponding to id is already a favorite or not
     *
     * @param id
     * @return true if favorite if already a favorite
     */
    public boolean isFavorite(int id) {
        // Reads only the preference set, not Realm.
        Set<String> ids = mSettings.getStringSet(FAVORITE, new HashSet<>());

        String strId = String.valueOf(id);
        return ids.contains(strId);
    }

    /**
     * get list of favorites created
     *
     * @return
     */
    public List<Favorite> getFavorites() {
        Realm realm = Realm.getDefaultInstance();
        // Reads the favorites from Realm, not from the preference set.
        return realm.where(Favorite.class).findAll();
    }

    /**
     * get Favorites ids
     *
     * @return Ids list
     */
    public List<Integer> getFavoriteIds() {
        Realm realm = Realm.getDefaultInstance();
        List<Favorite> favorites = realm.where(Favorite.class).findAll();
        // Stays null only when the query returns null.
        List<Integer> ids = null;
        if (favorites != null) {
            ids = new ArrayList<>();
            for (Favorite favorite : favorites) {
                ids.add(favorite.getId());
            }
        }
        realm.close();
        return ids;
    }

    /**
     * add favorite to preferences
     *
     * @param ids
     * @param strId
     * @param event
     */
    private void addFavorite(Set<String> ids, String strId, Event event) {
        // The preference write comes before the Realm row is saved.
        SharedPreferences.Editor editor = mSettings.edit();
        ids.add(strId);
        editor.putStringSet(FAVORITE, ids);
        editor.apply();
        Favorite favorite = createFavoriteFromEvent(event);
        saveFavorite(favorite);

    }

    /**
     * remove a favorite from preferences
     *
     * @param ids
     * @param strId
     */
    private void removeFavorite(Set<String> ids, String strId) {
        SharedPreferences.Editor editor = mSettings.edit();
        ids.remove(strId);
        editor.putStringSet(FAVORITE, ids);
        // Resolves to the static String overload, which deletes the Realm row.
        removeFavorite(strId);
        editor.apply();
    }

    /**
     * Create the favorite corresponding to the event
     *
     * @param event : the event relative to the favorite to create
     * @return
     */
    public Favorite createFavoriteFromEvent(Event event) {
        // Fields stay unset when the marker detail or broadcaster detail is null.
        Favorite favorite = new Favorite();
        MarkerDetail markerDetail = event.getMarkerDetail();
        if (markerDetail != null) {
            favorite.setLat(markerDetail.getLat());
            favorite.setLng(markerDetail.getLng());
        }
        BroadcasterDetail broadcasterDetail = event.getBroadcasterDetail();
        if (broadcasterDetail != null) {
            favorite.setCategory(broadcasterDetail.getBusinessCategory());
            BroadcasterObject broadcasterObject = broadcasterDetail.getBroadcasterObject();
            // A non-null broadcaster detail must carry a non-null broadcaster object.
            favorite.setId(broadcasterObject.getId());
            favorite.setTitle(broadcasterObject.getName());
            favorite.setAddress(broadcasterObject.getFullAddress());
            favorite.setPhoneNumber(broadcasterObject.getPhoneNumber());
            RealmList<Timespan> timespans = new RealmList<>();
            // getTimespans must not be null; its items are copied into a new RealmList.
            for (Timespan timespan : broadcasterObject.getTimespans()) {
                timespans.add(timespan);
            }
            favorite.setTimespans(timespans);
            favorite.setImageUrl(broadcasterObject.getImage());
            List<Info> infos = broadcasterObject.getInfos();
            // Only the first info's text becomes the description.
            if (infos != null && !infos.isEmpty()) {
                Info info = infos.get(0);
                favorite.setDesc(info.getText());
            }

        }
        return favorite;
    }

    /**
     * save mail as a preference
     *
     * @param mail
     */
    private void saveMail(String mail) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(MAIL, mail);
        editor.apply();
    }

    /**
     * Check if mail is saved in preferences or not
     *
     * @return true if user has already submitted its mail
     */
    private boolean isMailSaved() {
        String mail = mSettings.getString(MAIL, null);

        // An empty string counts as no mail saved.
        return !TextUtils.isEmpty(mail);
    }

    /**
     * Check if popup for mail submitting should be displayed or not
     * Popup should be displayed every fifth call until user has set his email.
     *
     * @return true if popup should be displayed
     */
    public boolean shouldShowMailPopup() {
        if (isMailSaved()) {
            return false;
        } else {
            int count = mSettings.getInt(COUNT, 0);
            // The counter goes up on every call, so stored counts 0, 5, 10 return true and 1 to 4
            // return false.
            boolean result = count % COUNT_LIMIT == 0;

            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(COUNT, ++count);
            editor.apply();

            return result;
        }
    }

    /**
     * Display the pop up in order to ask the user its mail with {@link ServiceManager#sendMail
     * (int, String)}
     *
     * @param context
     */
    public void showMailPopup(Context context) {
        // Built once per context and reused, so a dialog of a closed activity is not shown again.
        if (mAlertDialog == null || mAlertDialogContext != context) {
            mAlertDialogContext = context;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            EditText editText = new EditText(context);
            alertDialogBuilder.setTitle(R.string.register);
            alertDialogBuilder.setMessage(R.string.mail);
            alertDialogBuilder.setView(editText);
            alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),
                    (dialogInterface, i) -> {
                        String mail = editText.getText().toString();

                        // An empty or badly formed mail never reaches the server.
                        if (validateMail(mail)) {
                            // user has entered a mail, save it and dismiss dialog
                            ServiceManager.getInstance().sendMail(SessionManager.getInstance().getUserId(), mail)
                                    .subscribe(new Subscriber<User>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e("Fenrazo", "mail not saved");
                                }

                                @Override
                                public void onNext(User user) {
                                    // The mail is stored locally only after the server returns a
                                    // user. On error nothing is stored, so the popup keeps coming
                                    // back.
                                    if (user != null) {
                                        saveMail(mail);
                                    }
                                }
                            });
                            // Dismisses at once without waiting for the server's answer.
                            mAlertDialog.dismiss();
                        } else {
                            // mail is not valid
                            Utils.showDialog(context, context.getString(R.string.error), context
                                    .getString(R.string.error_mail), (dialog, which) -> {
                                // After the error dialog is closed, the same mail popup opens
                                // again.
                                showMailPopup(context);
                            });
                        }
                        // Runs in both branches, so the field is empty the next time the dialog
                        // shows.
                        editText.setText("");
                    });

            alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel),
                    (dialogInterface, i) -> {
                        mAlertDialog.dismiss();
                    });
            mAlertDialog = alertDialogBuilder.create();
        }
        mAlertDialog.show();

    }

    /**
     * Validate the mail that the user has entered
     *
     * @param email : mail of the user
     * @return true if the mail is valid
     */
    private boolean validateMail(String email) {

        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            Pattern pattern;
            Matcher matcher;
            final String EMAIL_PATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";

            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(email);
            return matcher.matches();
        }
    }

    public Favorite getFavorite(int favoriteId) {
        // Opens a Realm lazily and keeps it for the manager's lifetime; returned objects are tied
        // to it.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        // Null when no favorite has that id.
        return mRealm.where(Favorite.class).equalTo("id", favoriteId).findFirst();
    }
}
