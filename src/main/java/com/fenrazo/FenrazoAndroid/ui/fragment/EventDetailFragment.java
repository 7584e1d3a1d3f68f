/*
 * Builds the event detail page from an Event carried as JSON in the fragment's arguments, so the
 * page survives re-creation by the system. onViewCreated fills the views. onStart and onStop tie
 * the fragment to the default EventBus for zoom requests. The right-button hooks from
 * BaseModalFragment read and toggle the favorite through FavoriteManager. The expected order is
 * newInstance, then onCreate restoring mEvent, then onViewCreated, which needs an event with a
 * broadcaster detail and object.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.events.OnZoomImageEvent;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.BroadcasterObject;
import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.models.Timespan;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.ui.adapters.ImagePagerAdapter;
import com.fenrazo.FenrazoAndroid.utils.Defines;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Detail screen for one event: its images, offer, broadcaster and timing, with a zoom view over
 * the screen and a favorite toggle, keyed by the broadcaster's id, on the right button.
 */
public class EventDetailFragment extends BaseModalFragment
{
    /**
     * Argument keys; ARG_EVENT holds the event serialized by Gson.
     */
    private static final String ARG_DEEP_LINK = "deep_link";
    private static final String ARG_EVENT = "event";

    private Event mEvent;
    private ImageView mZoom;

    /**
     * Stores both the deep-link flag and the event JSON in the arguments. It also sets mEvent
     * directly, and onCreate later replaces that with the parsed copy.
     */
    public static EventDetailFragment newInstance(Event event, boolean isFromDeepLink)
    {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DEEP_LINK, isFromDeepLink);
        args.putString(ARG_EVENT, new Gson().toJson(event));
        fragment.setArguments(args);
        fragment.setEvent(event);
        return fragment;
    }

    public void setEvent(Event event)
    {
        mEvent = event;
    }

    public boolean isFromDeepLink()
    {
        // False when the fragment has no arguments or the flag was never stored.
        return getArguments() != null && getArguments().getBoolean(ARG_DEEP_LINK, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, so a fragment re-created by the system has its event too.
        mEvent = new Gson().fromJson(getArguments().getString(ARG_EVENT), Event.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mZoom = (ImageView) view.findViewById(R.id.zoom);
        mZoom.setOnClickListener(v -> hideZoom());

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager nests the image pages inside this fragment; both the event id
        // and the event go to the adapter.
        pager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), mEvent.getId(), mEvent));

        ContentDetail contentDetail = mEvent.getContentDetail();
        // Without content detail, the title, offer and category views keep the text from the
        // layout.
        if (contentDetail != null)
        {
            ((TextView) view.findViewById(R.id.tv_title)).setText(contentDetail.getTitle());
            // The old and current offers both go to setPriceText, which shows the pair in the one
            // view.
            FenrazoTextUtils.setPriceText((TextView) view.findViewById(R.id.tv_offer), contentDetail.getOldOffer(), contentDetail.getOffer());
            ((TextView) view.findViewById(R.id.tv_category)).setText(Defines.getTextFromCategory(contentDetail.getCategory()));
        }

        // The broadcaster detail and object are required; a null one throws here.
        BroadcasterObject broadcaster = mEvent.getBroadcasterDetail().getBroadcasterObject();
        TextView broadcasterView = (TextView) view.findViewById(R.id.tv_broadcaster);
        broadcasterView.setText(broadcaster.getName());
        // The click opens the broadcaster's page with its id, false for the flag, and this event.
        broadcasterView.setOnClickListener(v -> FenrazoFragmentManager.displayBroadcasterDetail(
                getActivity(), broadcaster.getId(), false, mEvent));

        MarkerDetail markerDetail = mEvent.getMarkerDetail();
        TextView distance = (TextView) view.findViewById(R.id.tv_distance);
        // Distance is shown only when the event has a marker and says to show it; otherwise the
        // view is GONE and takes no space.
        if (markerDetail != null && mEvent.isShowMarker())
            distance.setText(Utils.getDistance(markerDetail.getLat(), markerDetail.getLng()));
        else
            distance.setVisibility(View.GONE);

        // Only the first time span drives the end label, as on the event cards.
        List<Timespan> timespans = mEvent.getTimespans();
        // With no spans, the end label keeps the text from the layout.
        if (timespans != null && !timespans.isEmpty())
        {
            TextView end = (TextView) view.findViewById(R.id.tv_end);
            // A teasing event shows its teaser time together with the first span's start; any
            // other event shows the first span's end.
            if (mEvent.isTeasing())
                Utils.configureTeaser(end, mEvent.getTimeTeaser(), timespans.get(0).getTimeStart());
            else
                Utils.configureEnd(end, timespans.get(0).getTimeEnd());
        }

        Button navigation = (Button) view.findViewById(R.id.btn_navigation);
        // With a null or empty address, the button gets no listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(broadcaster.getFullAddress()))
            navigation.setOnClickListener(v -> Utils.showNavigation(getActivity(), broadcaster.getFullAddress()));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered only between onStart and onStop, so zoom events posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        // Unregisters before the superclass stops, the reverse order of onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus finds this method by its name, which is why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEvent(OnZoomImageEvent event)
    {
        // Loads the URL carried by the bus event into the zoom view and shows it over the page;
        // the click listener set in onViewCreated hides it again.
        ImageUtils.setImage(mZoom, event.getImageUrl(), 0, false);
        mZoom.setVisibility(View.VISIBLE);
    }

    public View getZoom()
    {
        return mZoom;
    }

    public void hideZoom()
    {
        mZoom.setVisibility(View.GONE);
    }

    /**
     * Goes through the same chain as onViewCreated, so it needs the same non-null broadcaster
     * objects.
     */
    private int getBroadcasterId()
    {
        return mEvent.getBroadcasterDetail().getBroadcasterObject().getId();
    }

    @Override
    public int getLayout()
    {
        return R.layout.fragment_event_detail;
    }

    @Override
    public int getRightButtonResId()
    {
        // The icon depends on the broadcaster's id, not the event's, so every event of one
        // broadcaster shows the same state.
        return FavoriteManager.getInstance().isFavorite(getBroadcasterId()) ? R.drawable.like_button_on : R.drawable.like_button_off;
    }

    @Override
    public void onRightButtonClick()
    {
        // toggleFavorite's result is the new state: true means the broadcaster is now a favorite.
        // The icon is set from that result, then the change is logged by subscribing to the
        // returned stream without handlers.
        if (FavoriteManager.getInstance().toggleFavorite(mEvent))
        {
            setRightButtonResId(R.drawable.like_button_on);
            ServiceManager.getInstance().logFavorite(getBroadcasterId()).subscribe();
            // The mail popup is considered only when a favorite is added, never when one is
            // removed.
            if (FavoriteManager.getInstance().shouldShowMailPopup())
                FavoriteManager.getInstance().showMailPopup(getActivity());
        }
        else
        {
            setRightButtonResId(R.drawable.like_button_off);
            ServiceManager.getInstance().logUnFavorite(getBroadcasterId()).subscribe();
        }
    }
}
