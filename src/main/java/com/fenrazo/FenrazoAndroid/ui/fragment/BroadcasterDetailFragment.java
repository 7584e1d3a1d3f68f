/*
 * Shows the detail screen for a favorite built from an event or looked up by id. It fills in an
 * image, title, description, address and phone, opening hours by weekday, up to three event cards,
 * and a small map with one marker. onCreate rebuilds the event from its JSON argument and picks
 * the favorite. onViewCreated then starts the map and, unless events are already cached, fetches
 * the favorite's events and fills the views. The first returned event replaces the favorite.
 * mFavorite is dereferenced by the map callback, the request callbacks and both right-button
 * methods, so it has to be set by onCreate.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Favorite;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.models.Timespan;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.network.response.EventResponse;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.views.EventCardView;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BroadcasterDetailFragment extends BaseModalFragment implements OnMapReadyCallback
{
    private static final String ARG_DATA = "data";

    private static final String ARG_FAVORITE = "favorite";

    private static final String ARG_EVENT = "event";

    private static final int RADIUS = 500;

    private ImageView mImage;
    private TextView mEntity;
    private TextView mCategory;
    private TextView mDesc;
    private Button mNavigation;
    private EventCardView mCard1;
    private EventCardView mCard2;
    private EventCardView mCard3;
    /**
     * Stays null until a fetch succeeds while the view exists. The fragment instance outlives its
     * view, so a later onViewCreated finds the list here and populates without fetching again.
     */
    private Event mEvent;
    private List<Event> mEvents;

    private SupportMapFragment mMapFragment;
    private GoogleMap mGoogleMap;
    private Favorite mFavorite;
    private boolean mIsFavorite;
    /**
     * The rows for address, phone and opening hours are appended to this container.
     */
    private LinearLayout mMoreDetailContainer;

    /**
     * data is a favorite id, read only when isFavorite is true; otherwise the favorite is built
     * from event. The event also goes into the arguments, so a fragment re-created by the system
     * has it too.
     */
    public static BroadcasterDetailFragment newInstance(int data, boolean isFavorite, Event event)
    {
        BroadcasterDetailFragment fragment = new BroadcasterDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DATA, data);
        args.putBoolean(ARG_FAVORITE, isFavorite);
        // The event is stored as Gson JSON, and onCreate reads it back, replacing the value set by
        // setEvent just below.
        args.putString(ARG_EVENT, new Gson().toJson(event));
        fragment.setArguments(args);
        fragment.setEvent(event);
        return fragment;
    }

    public void setEvent(Event event)
    {
        mEvent = event;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // createFavoriteFromEvent reads mEvent, which is read back from the arguments that
        // newInstance set.
        Bundle arg = getArguments();
        if (arg != null)
        {
            mEvent = new Gson().fromJson(arg.getString(ARG_EVENT), Event.class);
            mIsFavorite = arg.getBoolean(ARG_FAVORITE, false);
            if (mIsFavorite)
                mFavorite = FavoriteManager.getInstance().getFavorite(arg.getInt(ARG_DATA));
            else
                mFavorite = FavoriteManager.getInstance().createFavoriteFromEvent(mEvent);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mMoreDetailContainer = (LinearLayout) view.findViewById(R.id.more_detail_container);
        mImage = (ImageView) view.findViewById(R.id.image);
        mEntity = (TextView) view.findViewById(R.id.tv_entity);
        mCategory = (TextView) view.findViewById(R.id.tv_category);
        mDesc = (TextView) view.findViewById(R.id.tv_desc);
        mNavigation = (Button) view.findViewById(R.id.btn_navigation);
        mCard1 = (EventCardView) view.findViewById(R.id.event_1);
        mCard2 = (EventCardView) view.findViewById(R.id.event_2);
        mCard3 = (EventCardView) view.findViewById(R.id.event_3);

        // This must follow super.onViewCreated, which is where the back button is looked up.
        setBackButtonResId(R.drawable.back_arrow_black);

        // The map callback reads mFavorite and mNavigation, and both are set by this point.
        configureMap();

        if (mEvents == null)
        {
            final MainActivity activity = (MainActivity) getActivity();
            activity.showProgress();
            // The host must be MainActivity. The progress indicator is hidden on both completion
            // and error, on the activity that showed it; views are filled only while this
            // fragment still has its view.
            ServiceManager.getInstance().getEvents(mFavorite.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EventResponse>()
                    {
                        @Override
                        public void onCompleted()
                        {
                            activity.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            activity.hideProgress();
                            // The favorite's own data is shown without its events.
                            if (getView() != null)
                                populate(mFavorite);
                        }

                        @Override
                        public void onNext(EventResponse eventResponse)
                        {
                            // When the view is gone, mEvents is not stored, so the next
                            // onViewCreated fetches again. A null response just leaves the screen
                            // unfilled, and onCompleted still hides the progress.
                            if (eventResponse != null && getView() != null)
                            {
                                mEvents = eventResponse.getResults();
                                // An empty or null list keeps the favorite from onCreate. With
                                // three events, for example, the favorite is rebuilt from the
                                // event at index 0 and all three fill the cards.
                                if (mEvents != null && !mEvents.isEmpty())
                                    mFavorite = FavoriteManager.getInstance().createFavoriteFromEvent(mEvents.get(0));
                                populate(mFavorite);
                            }
                        }
                    });
        }
        else
            populate(mFavorite);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        MixPanelManager.getInstance().track("Detail shop view");
    }

    /**
     * Fills the header and detail rows from the favorite, then the event cards from mEvents. Each
     * call appends rows to the detail container, and every new view starts with the layout's own
     * container.
     */
    private void populate(Favorite favorite)
    {
        ImageUtils.setRoundedImage(mImage, favorite.getImageUrl(), R.drawable.emptystate_favoris);
        mEntity.setText(favorite.getTitle());
        mDesc.setText(favorite.getDesc());

        // Adding Detail
        if (FenrazoTextUtils.addLabelTextViewToLayout(mMoreDetailContainer, getString(R.string.address), favorite.getAddress()))
            mMoreDetailContainer.addView(new SeparatorView(getActivity()));
        // A separator follows the address or phone row only when the helper returns true.
        if (FenrazoTextUtils.addLabelTextViewToLayout(mMoreDetailContainer, getString(R.string.phone), favorite.getPhoneNumber()))
            mMoreDetailContainer.addView(new SeparatorView(getActivity()));

        // Sets the category in upper case with " " as the second part. populate(List) may later
        // replace this with " - distance".
        FenrazoTextUtils.setText(mCategory, favorite.getCategory().toUpperCase(), " ", "fonts/Lato-Regular.ttf", "fonts/Lato-Light.ttf");

        List<Timespan> timespans = favorite.getTimespans();
        // The hours block is added only when there are timespans and Utils.getTimes gives a
        // non-empty map. A heading row with an empty value comes first, then one row per day in
        // fixed order from Monday to Sunday, skipping days missing from the map. For example, a
        // map with only MONDAY and FRIDAY adds the heading and two rows.
        if (timespans != null && !timespans.isEmpty())
        {
            Map<String, String> times = Utils.getTimes(timespans);
            if (times != null && !times.isEmpty())
            {
                FenrazoTextUtils.addLabelTextViewToLayout(mMoreDetailContainer, getString(R.string.horaires), "", true);
                if (times.containsKey(Utils.MONDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.lundi), times.get(Utils.MONDAY), true);
                if (times.containsKey(Utils.TUESDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.mardi), times.get(Utils.TUESDAY), true);
                if (times.containsKey(Utils.WEDNESDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.mercredi), times.get(Utils.WEDNESDAY), true);
                if (times.containsKey(Utils.THURSDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.jeudi), times.get(Utils.THURSDAY), true);
                if (times.containsKey(Utils.FRIDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.vendredi), times.get(Utils.FRIDAY), true);
                if (times.containsKey(Utils.SATURDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.samedi), times.get(Utils.SATURDAY), true);
                if (times.containsKey(Utils.SUNDAY))
                    FenrazoTextUtils.
                            addLabelNotBoldTextViewToLayout(mMoreDetailContainer, getString(R.string.dimanche), times.get(Utils.SUNDAY), true);
            }
        }

        // On the error path mEvents is still null, so no cards are filled.
        populate(mEvents);
    }

    /**
     * A null list leaves the cards as the layout has them. One event fills card 1 at full width.
     * Two events fill cards 1 and 2, and card 2 is then widened because no third exists. Three or
     * more fill all three cards, and events past index 2 are not shown.
     */
    private void populate(List<Event> events)
    {
        if (events != null)
        {
            if (events.size() > 0)
            {
                Event event = events.get(0);
                mCard1.matchParent();
                mCard1.setVisibility(View.VISIBLE);
                mCard1.populate(event, true);
                MarkerDetail markerDetail = event.getMarkerDetail();
                // When the first event has a marker, the category line becomes "CATEGORY -
                // distance". It uses mFavorite's category, which after a fetch was built from this
                // same event.
                if (markerDetail != null)
                    FenrazoTextUtils.setText(mCategory, mFavorite.getCategory().toUpperCase(),
                            " - " + Utils.getDistance(markerDetail.getLat(), markerDetail.getLng()), "fonts/Lato-Regular.ttf", "fonts/Lato-Light.ttf");
            }
            if (events.size() > 1)
            {
                mCard2.setVisibility(View.VISIBLE);
                mCard2.populate(events.get(1), true);
            }
            if (events.size() > 2)
            {
                mCard3.setVisibility(View.VISIBLE);
                mCard3.populate(events.get(2), true);
            }
            else if (mCard2.getVisibility() == View.VISIBLE)
                mCard2.matchParent();
        }
    }

    private void configureMap()
    {
        // A new map fragment replaces whatever is in map_container on each view creation. commit
        // is asynchronous, and getMapAsync later calls onMapReady.
        mMapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mMapFragment).commit();
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        // All gestures and controls are off, so the map is a fixed picture around the favorite's
        // position.
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        LatLng latLng = new LatLng(mFavorite.getLat(), mFavorite.getLng());
        // The bounds are centred on the favorite, with 1000.0F passed for both extents, and the
        // camera is fitted to them below.
        LatLngBounds latLngBounds = Utils.boundsWithCenterAndLatLngDistance(latLng, 1000.0F, 1000.0F);

        try
        {
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLng));

            // The navigation button gets a listener only when the favorite has an address.
            // Otherwise this code gives it no click action.
            if (!TextUtils.isEmpty(mFavorite.getAddress()))

                mNavigation.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Utils.showNavigation(getActivity(), mFavorite.getAddress());
                        MixPanelManager.getInstance().track("Button go clicked from shop detail");
                    }
                });

            // newLatLngBounds without a size throws IllegalStateException if the map has not been
            // laid out yet, so it comes after the marker and the navigation listener.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds
                    (latLngBounds, getResources().getDimensionPixelSize(R.dimen.map_mask_horizontal_margin)));
        }
        catch (IllegalStateException e)
        {

        }
    }

    @Override
    public int getLayout()
    {
        return R.layout.fragment_announcer_detail;
    }

    @Override
    public int getRightButtonResId()
    {
        // This is called from BaseModalFragment.onViewCreated, after onCreate has set mFavorite.
        return FavoriteManager.getInstance().isFavorite(mFavorite.getId()) ? R.drawable.like_button_on : R.drawable.like_button_off;
    }

    @Override
    public void onRightButtonClick()
    {
        // A true result is treated as now favorited: the "on" icon is shown and logFavorite is
        // sent. A false result shows the "off" icon and sends logUnFavorite. Both requests are
        // subscribed with no handlers, so their results are ignored.
        if (FavoriteManager.getInstance().toggleFavorite(mFavorite))
        {
            setRightButtonResId(R.drawable.like_button_on);
            ServiceManager.getInstance().logFavorite(mFavorite.getId()).subscribe();
        }
        else
        {
            setRightButtonResId(R.drawable.like_button_off);
            ServiceManager.getInstance().logUnFavorite(mFavorite.getId()).subscribe();

        }
    }
}
