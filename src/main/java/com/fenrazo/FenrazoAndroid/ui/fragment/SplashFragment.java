/*
 * Splash screen that shows a greeting text and waits for two independent conditions before loading
 * data: a session token (the stored one, or one from a newly created user) and a location update
 * delivered through EventBus. Each condition sets its flag and calls tryToStartMainFragment, which
 * goes on only when both flags are set and only the first time. It then fetches themes and
 * highlights for the current coordinates, saves them, fills each theme with its events, and
 * requests the detail of mEventId. The result routes to the event detail screen or the main
 * screen, and any failure routes to the error screen.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.events.OnLocationChangedEvent;
import com.fenrazo.FenrazoAndroid.managers.DataManager;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;

import de.greenrobot.event.EventBus;

import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SplashFragment extends Fragment {

    private static final String FIRST_LAUNCH = "first_launch";

    /**
     * Marks that no event was requested; newInstance leaves this value in place for any eventId of
     * zero or below, so 0 or -5 both keep -1.
     */
    public static int NONE = -1;

    private String mToken;
    private TextView mText;
    /**
     * Set by onEvent, while mIsUserCreated is set by the token subscriber; data loads only once
     * both are true.
     */
    private boolean mIsLocationRetrieved = false;
    private boolean mIsUserCreated = false;
    /**
     * Set before anything else is checked, so the load starts at most once even if later callbacks
     * call tryToStartMainFragment again.
     */
    private boolean mIsMainLaunched = false;


    private int mEventId = NONE;

    public static SplashFragment newInstance(int eventId) {
        SplashFragment fragment = new SplashFragment();
        if (eventId > 0) {
            fragment.setEventId(eventId);
        }
        return fragment;
    }

    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mText = (TextView) view.findViewById(R.id.text);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so a fresh install shows the default text once; the flag is written
        // false right away, and later launches pick a random text.
        if (settings.getBoolean(FIRST_LAUNCH, true)) {
            mText.setText(getString(R.string.default_splash_text));
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(FIRST_LAUNCH, false);
            editor.apply();
        } else {
            String[] texts = getResources().getStringArray(R.array.splash_array);
            Random r = new Random();
            // Gives an index from 0 to length minus one; the array must be non-empty, since
            // nextInt(0) throws.
            int index = r.nextInt(texts.length);
            mText.setText(texts[index]);
        }


        // Uses the stored token, or creates a new user when none exists yet
        SessionManager.getInstance().getObservableToken().switchIfEmpty(ServiceManager.getInstance().createUser().map(user -> {
            // The user id is stored here, and the token is passed on to onNext, which saves it.
            SessionManager.getInstance().setUserId(user.getId());
            return user.getToken();
        })).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // onCompleted follows onNext, so mIsUserCreated is already true when the check
                // runs.
                tryToStartMainFragment();
            }

            // Without a user the error screen shows, as when the themes fail.
            @Override
            public void onError(Throwable e) {
                FenrazoFragmentManager.displayError(getActivity());
            }

            @Override
            public void onNext(String s) {
                mToken = s;
                SessionManager.getInstance().setToken(mToken);
                mIsUserCreated = true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onEvent is only called between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void tryToStartMainFragment() {
        // Either callback may arrive first; whichever completes the pair triggers the load.
        if (mIsUserCreated && mIsLocationRetrieved && !mIsMainLaunched) {
            mIsMainLaunched = true;
            // mIsMainLaunched is already true here, so a missing location ends on the error
            // screen, and later location events do not retry.
            if (FenrazoLocationManager.getInstance().getCurrentLocation() == null) {
                FenrazoFragmentManager.displayError(getActivity());
                return;
            }
            double lat = FenrazoLocationManager.getInstance().getCurrentLocation().getLatitude();
            double lng = FenrazoLocationManager.getInstance().getCurrentLocation().getLongitude();

            // Saves themes and highlights, fills each theme with its events, then loads the requested event
            Observable.zip(ServiceManager.getInstance().getThemes(lat, lng),
                    ServiceManager.getInstance().getHighlights(lat, lng),
                    (themeResponse, eventResponse) -> {
                        DataManager.getInstance().saveThemes(themeResponse.getResults());
                        DataManager.getInstance().saveHighlights(eventResponse.getResults());
                        return themeResponse.getResults();
                    })
                    .flatMapIterable(themes -> themes)
                    .flatMap(theme -> ServiceManager.getInstance().getEventsForTheme(theme.getId(), lat, lng).doOnNext(eventResponse -> {
                        theme.setEvents(eventResponse.getResults());
                        theme.setNextPage(eventResponse.getNext());
                    }).takeLast(1).map(eventResponse -> theme))
                    .toList()
                    .flatMap(themes -> ServiceManager.getInstance().getEventDetail(mEventId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Event>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            FenrazoFragmentManager.displayError(getActivity());
                        }

                        @Override
                        public void onNext(Event event) {
                            // Only a non-null event with a positive id opens its detail screen;
                            // anything else falls back to the main screen.
                            if (event != null && event.getId() > 0) {
                                FenrazoFragmentManager.displayEventDetail(getActivity(), event, true);
                            } else {
                                FenrazoFragmentManager.displayMain(getActivity());
                            }
                        }
                    });

        }
    }

    /**
     * EventBus calls this on each location update; the flag stays true afterwards, and repeated
     * calls are stopped by mIsMainLaunched.
     */
    public void onEvent(OnLocationChangedEvent event) {
        mIsLocationRetrieved = true;
        tryToStartMainFragment();
    }
}
