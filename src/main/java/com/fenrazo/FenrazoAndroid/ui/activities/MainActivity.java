/*
 * Runs the app's main screen and ties together push consent, analytics, deep-link routing and
 * location tracking. On creation it counts the launch, may ask for push consent, shows a splash
 * fragment for the launch intent and builds a Google API client for location only. The client
 * connects in onStart and disconnects in onStop. Location updates start once the client is
 * connected, or on resume if it already is, and stop on pause. Every fix is stored in
 * FenrazoLocationManager, and the first last-known fix is also posted on the EventBus.
 */
package com.fenrazo.FenrazoAndroid.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.kobakei.ratethisapp.RateThisApp;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.events.OnLocationChangedEvent;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.ui.fragment.EventDetailFragment;
import com.fenrazo.FenrazoAndroid.ui.fragment.SplashFragment;

import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built once in onCreate; every lifecycle method below assumes it is non-null.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Rebuilt each time startLocationUpdates runs.
     */
    private LocationRequest mLocationRequest;
    private RelativeLayout mProgress;
    /**
     * Created lazily on the first prompt and reused for later prompts in the same activity
     * instance.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SessionManager.getInstance().incrementLaunchCounter();
        // Under the rule below, counts 2, 10, 20 and 30 prompt, while 1 and 3 through 9 do not; 10
        // qualifies because 10 > 2 and 10 % 10 == 0.
        int count = SessionManager.getInstance().getLaunchCounter();
        // Ask for push consent on the second launch, then every tenth launch
        if (!SessionManager.getInstance().isAcceptPush() && (count == 2 || (count > 2 && count % 10 == 0)))
            showAcceptPushDialog();
        // This reads consent stored by an earlier launch; a Yes tap in this launch registers from
        // the dialog's own handler.
        if (SessionManager.getInstance().isAcceptPush())
            registerToPush();

        MixPanelManager.getInstance().track("App Launched");

        mProgress = (RelativeLayout) findViewById(R.id.progress);

        // The splash is displayed before the location client exists, so it cannot rely on a fix
        // being ready.
        handleIntent(getIntent());

        configureGoogleApiClient();
    }

    /**
     * Only an ACTION_VIEW intent whose "id" query parameter is a non-empty digit string gives
     * the splash an event id. Every other intent shows the splash with NONE.
     */
    private void handleIntent(Intent intent) {
        int eventId = SplashFragment.NONE;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String strId = intent.getData().getQueryParameter("id");
            // The emptiness check is needed because isDigitsOnly returns true for an empty string.
            // For example, "?id=42" gives 42, while "?id=4a" keeps NONE.
            if (!TextUtils.isEmpty(strId) && TextUtils.isDigitsOnly(strId))
                eventId = Integer.valueOf(strId);
        }

        FenrazoFragmentManager.displaySplash(MainActivity.this, eventId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A view intent delivered to a running instance is routed again, so the splash shows the
        // new event id.
        handleIntent(intent);
    }

    /**
     * Identifies both the People profile and the main tracker by the same distinct id, turns on
     * push with the sender id and stores that id as a profile property. It is called from onCreate
     * when consent is already stored, and from the Yes button.
     */
    private void registerToPush() {
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(this, MixPanelManager.TOKEN);
        MixpanelAPI.People people = mixpanelAPI.getPeople();
        people.identify(mixpanelAPI.getDistinctId());
        mixpanelAPI.identify(mixpanelAPI.getDistinctId());
        people.initPushHandling(MixPanelManager.GCM_SENDER_ID);
        people.set("distinct_id", mixpanelAPI.getDistinctId());
    }

    private void showAcceptPushDialog() {
        // The listeners dismiss through the field, which is assigned before show(), so it is set
        // by the time a button is clicked.
        if (mAlertDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.push_dialog_text);
            alertDialogBuilder.setPositiveButton(getString(R.string.push_dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    registerToPush();
                    // Persisting consent stops the launch-count prompt; No stores nothing, so the
                    // prompt can return on a later qualifying launch.
                    SessionManager.getInstance().setAcceptPush(true);
                    mAlertDialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.push_dialog_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog = alertDialogBuilder.create();
        }
        mAlertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // GONE rather than INVISIBLE, so the overlay takes no layout space while hidden.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With entries on the back stack, a visible zoom in an event detail is closed first, even
        // when that detail came from a deep link. A deep-linked detail then goes to the main
        // screen instead of popping. Anything else pops through FenrazoFragmentManager. With an
        // empty back stack the default behaviour applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment currentFragment = FenrazoFragmentManager.getCurrentFragment(this);
            if (currentFragment instanceof EventDetailFragment
                    && ((EventDetailFragment) currentFragment).getZoom().getVisibility() == View.VISIBLE) {
                ((EventDetailFragment) currentFragment).hideZoom();
            } else if (currentFragment instanceof EventDetailFragment
                    && ((EventDetailFragment) currentFragment).isFromDeepLink()) {
                FenrazoFragmentManager.displayMain(MainActivity.this);
            } else {
                FenrazoFragmentManager.back(MainActivity.this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * High-accuracy request whose intervals and minimum displacement come from
     * FenrazoLocationManager constants.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(FenrazoLocationManager.LOCATION_UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FenrazoLocationManager.LOCATION_UPDATE_FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(FenrazoLocationManager.LOCATION_SMALLEST_DISPLACEMENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() returns before the connection is made; onConnected runs later and starts the
        // updates.
        mGoogleApiClient.connect();
        MixPanelManager.getInstance().track("App active");
        // onStart records the launch with RateThisApp before showRateDialogIfNeeded checks whether
        // to prompt.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a first start the client is usually still connecting here, so onConnected starts the
        // updates. This branch covers a resume while the connection is still up.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    protected void startLocationUpdates() {
        createLocationRequest();
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    protected void onStop() {
        // Updates were already removed in onPause, which runs before this.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MixPanelManager.getInstance().track("App closed");
        // Flushing right after tracking sends "App closed" before the activity goes.
        MixPanelManager.getInstance().flush();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removing updates needs a connected client, so nothing is done while it is disconnected.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        super.onPause();
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    private void configureGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null when no fix is known yet.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (currentLocation != null)
            FenrazoLocationManager.getInstance().setCurrentLocation(currentLocation);
        // The event is posted even when the location is null, so subscribers hear of the
        // connection either way; the manager is only updated with a real fix.
        EventBus.getDefault().post(new OnLocationChangedEvent(currentLocation));
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites the stored location. Unlike onConnected, nothing is posted on the
        // EventBus here.
        FenrazoLocationManager.getInstance().setCurrentLocation(location);
    }
}
