/*
 * Shows one event as a card with an image, title, old and new offer, broadcaster names and
 * distance, and opens the event's detail when tapped. The event travels as Gson JSON in the
 * arguments. onViewCreated reads it back, replacing the value set by setEvent, and populate then
 * fills the fields that ButterKnife bound in onCreateView. Each part of the card is filled only
 * when its detail object is present.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.BroadcasterDetail;
import com.fenrazo.FenrazoAndroid.models.BroadcasterObject;
import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;
import com.google.gson.Gson;

public class HighlightFragment extends Fragment
{
    private static final String ARG_EVENT = "event";

    private Event mEvent;
    /**
     * These fields are package-private so the ViewBinder can assign them.
     */
    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.tv_distance)
    TextView mTvDistance;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_offer)
    TextView mTvOffer;
    @Bind(R.id.tv_broadcaster)
    TextView mTvBroadcaster;

    /**
     * The event also goes into the arguments, so a fragment re-created by the system has it too.
     */
    public static HighlightFragment newInstance(Event event)
    {
        HighlightFragment fragment = new HighlightFragment();
        Bundle args = new Bundle();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_highlight, container, false);

        // Binding must happen here, before onViewCreated calls populate, which uses every bound
        // field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This needs arguments with the event, as newInstance sets them, because getArguments() is
        // null on a fragment created without them.
        mEvent = new Gson().fromJson(getArguments().getString(ARG_EVENT), Event.class);
        populate(mEvent, view);
    }

    private void populate(final Event event, View view)
    {
        ContentDetail contentDetail = event.getContentDetail();

        // Without content detail, the image, title and offer keep what the layout gives them.
        if (contentDetail != null)
        {
            // The placeholder is chosen from the content's category and shown until the image
            // loads.
            ImageUtils.setImage(mImage, contentDetail.getImageUrl(), ImageUtils.getPlaceHolderFromCategory(contentDetail.getCategory()), true);
            mTvTitle.setText(contentDetail.getTitle());
            String oldPrice = contentDetail.getOldOffer();
            String price = contentDetail.getOffer();
            FenrazoTextUtils.setPriceText(mTvOffer, oldPrice, price);
        }

        BroadcasterDetail broadcasterDetail = event.getBroadcasterDetail();
        if (broadcasterDetail != null)
        {
            BroadcasterObject broadcasterObject = broadcasterDetail.getBroadcasterObject();
            if (broadcasterObject != null)
            {
                String name = broadcasterObject.getNickname();
                // With nickname "Nick" and name "Shop", the text is "Nick, " followed by an
                // underlined "Shop". An empty nickname leaves only the underlined name.
                mTvBroadcaster.setText(Html.fromHtml((TextUtils.isEmpty(name) ? "" : name + ", ") + "<u>" + broadcasterObject.getName() + "</u>"));
            }
        }

        MarkerDetail markerDetail = event.getMarkerDetail();
        // The distance is shown only when the event has a marker and isShowMarker is true.
        // Otherwise the text is cleared.
        if (markerDetail != null && event.isShowMarker())
            mTvDistance.setText(Utils.getDistance(markerDetail.getLat(), markerDetail.getLng()));
        else
            mTvDistance.setText("");

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tap opens the event rebuilt from the arguments. getContext is cast, so the
                // host must be a FragmentActivity.
                FenrazoFragmentManager.displayEventDetail((FragmentActivity) getContext(), event, false);
            }
        });
    }
}
