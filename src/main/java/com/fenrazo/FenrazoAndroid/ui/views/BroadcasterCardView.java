/*
 * Shows one saved favorite as a card. populate fills the round image, title, category and distance
 * from the Favorite. It makes a tap open that broadcaster's detail screen and log a tracking
 * event. It then asks the service for the favorite's events so the count badge can be shown or
 * hidden. The card keeps at most one pending events request in mSubscription and replaces it on
 * each populate call, so a card reused for another favorite reacts only to the newest request.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.Favorite;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.network.response.EventResponse;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BroadcasterCardView extends CardView {

    private CircleImageView mImage;
    private TextView mTitle;
    private TextView mDistance;
    private TextView mDescription;
    private TextView mNbFavorite;
    private Subscription mSubscription;

    public BroadcasterCardView(Context context) {
        this(context, null);
    }

    public BroadcasterCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcasterCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the layout into this card itself as the parent, so the lookups below find
        // children that belong to this card.
        inflate(getContext(), R.layout.card_broadcaster, this);
        mImage = (CircleImageView) findViewById(R.id.image);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mDistance = (TextView) findViewById(R.id.tv_distance);
        mDescription = (TextView) findViewById(R.id.tv_desc);
        mNbFavorite = (TextView) findViewById(R.id.tv_nb_favoris);
    }

    /**
     * May be called again on the same card with another favorite; each call overwrites the texts,
     * installs a new click listener and restarts the events request.
     */
    public void populate(final Favorite favorite) {
        ImageUtils.setRoundedImage(mImage, favorite.getImageUrl(), R.drawable.emptystate_favoris);
        mTitle.setText(favorite.getTitle());
        mDescription.setText(favorite.getCategory());
        mDistance.setText(Utils.getDistance(favorite.getLat(), favorite.getLng()));

        setOnClickListener(view -> {
            // The listener captures the favorite of this populate call, so after a reuse a tap
            // opens the latest favorite's id; the context is cast to FragmentActivity for the
            // navigation call.
            FenrazoFragmentManager.displayBroadcasterDetail((FragmentActivity) getContext(), favorite.getId(), true, null);
            MixPanelManager.getInstance().track("Go to detail shop from bookmark");
        });

        configureFavorite(favorite);
    }

    /**
     * Requests the events for this favorite's id. Results are observed on the main thread because
     * the callbacks change views. The request of a favorite shown before is cancelled first.
     */
    private void configureFavorite(Favorite favorite) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = ServiceManager.getInstance()
                .getEvents(favorite.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the badge, so a count shown for an earlier
                        // favorite does not stay on screen.
                        mNbFavorite.setVisibility(GONE);
                    }

                    @Override
                    public void onNext(EventResponse eventResponse) {
                        // The badge appears only for a non-null response with a positive count. A
                        // count of 3 shows "3", while a count of 0, a negative count or a null
                        // response all fall through to hide it.
                        if (eventResponse != null) {
                            final int nb = eventResponse.getCount();

                            if (nb > 0) {
                                mNbFavorite.setVisibility(VISIBLE);
                                mNbFavorite.setText(String.valueOf(nb));
                                return;
                            }
                        }

                        mNbFavorite.setVisibility(GONE);
                    }
                });
    }
}
