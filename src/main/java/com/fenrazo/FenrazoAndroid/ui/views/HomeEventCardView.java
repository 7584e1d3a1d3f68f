/*
 * Event card built on home_card_event. populate fills the image with a category placeholder, the
 * title, the price line, an entity line made from the nickname and name, and the distance. It then
 * installs a tap that opens the event detail. Unlike EventCardView, it runs no timer and keeps no
 * state beyond its views, which ButterKnife assigns right after inflation.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.BroadcasterDetail;
import com.fenrazo.FenrazoAndroid.models.BroadcasterObject;
import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;

public class HomeEventCardView extends CardView {

    /**
     * Fields are package-private because the view binder in this package assigns them directly.
     */
    @Bind(R.id.tv_distance)
    TextView mTvDistance;
    @Bind(R.id.tv_entity)
    TextView mTvEntity;
    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.tv_desc)
    TextView mTvDesc;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    public HomeEventCardView(Context context) {
        this(context, null);
    }

    public HomeEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_card_event, this);
        // Must follow inflate, because binding looks up the ids among the children just inflated
        // and fails on a required view that is missing.
        ButterKnife.bind(this);
    }

    public void populate(final Event event, boolean fromShop) {
        // configure content
        ContentDetail contentDetail = event.getContentDetail();

        if (contentDetail != null) {
            ImageUtils.setImage(mImage, contentDetail.getImageUrl(), ImageUtils.getPlaceHolderFromCategory(contentDetail.getCategory()), true);
            mTvTitle.setText(contentDetail.getTitle());

            String oldPrice = contentDetail.getOldOffer();
            String price = contentDetail.getOffer();
            FenrazoTextUtils.setPriceText(mTvDesc, oldPrice, price);
        }

        // configure broadcaster
        final BroadcasterDetail broadcasterDetail = event.getBroadcasterDetail();
        if (broadcasterDetail != null) {
            BroadcasterObject broadcaster = broadcasterDetail.getBroadcasterObject();

            if (broadcaster != null) {
                String displayName = broadcaster.getNickname();
                // With a nickname, the text is the nickname, a comma and the underlined name, so
                // "Corner Deli" and "Market Hall" render as Corner Deli, Market Hall with only the
                // second part underlined. An empty or null nickname leaves just the underlined
                // name.
                mTvEntity.setText(Html.fromHtml((TextUtils.isEmpty(displayName) ? "" : displayName + ", ") + "<u>" +  broadcaster.getName() + "</u>"));
            }
        }

        // configure marker
        MarkerDetail markerDetail = event.getMarkerDetail();

        if (markerDetail != null) {
            mTvDistance.setText(Utils.getDistance(markerDetail.getLat(), markerDetail.getLng()));
        }

        // Visibility follows the event's flag alone, whether or not marker details set the text.
        if (event.isShowMarker()) {
            mTvDistance.setVisibility(VISIBLE);
        } else {
            mTvDistance.setVisibility(GONE);
        }

        // Tracking is sent only for cards populated with fromShop true; the detail screen is
        // opened with false either way.
        setOnClickListener(view -> {
            FenrazoFragmentManager.displayEventDetail((FragmentActivity) getContext(), event, false);
            if (fromShop) {
                MixPanelManager.getInstance().track("Go to detail event from shop detail");
            }
        });
    }
}
