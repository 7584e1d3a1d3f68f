/*
 * Renders one event as a card with a square image, the broadcaster's name, an optional distance, a
 * price line and a time label. The constructor sizes the image container from the screen width,
 * and matchParent can widen it to the full card width. populate copies the event's details into
 * the views and installs the click handler. It also starts a java.util.Timer that rewrites the
 * time label once a minute on the UI thread; that timer lives in mTimer and is cancelled in
 * onDetachedFromWindow.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.BroadcasterDetail;
import com.fenrazo.FenrazoAndroid.models.BroadcasterObject;
import com.fenrazo.FenrazoAndroid.models.ContentDetail;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.MarkerDetail;
import com.fenrazo.FenrazoAndroid.models.Timespan;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;
import com.fenrazo.FenrazoAndroid.utils.FenrazoTextUtils;
import com.fenrazo.FenrazoAndroid.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventCardView extends CardView {
    /**
     * Timer period in milliseconds, one label refresh per minute.
     */
    private static final int REFRESH_PERIOD = 60000;

    private RelativeLayout mImageContainer;
    private ImageView mImage;
    private TextView mEntity;
    private TextView mDistance;
    private ImageView mPastille;
    private ImageView mFenrazo;
    TextView mEndDate;
    private TextView mTitle;
    private TextView mDesc;
    /**
     * Null until a populate call schedules a timer, and reset to null when the card leaves the
     * window.
     */
    private Timer mTimer;

    public EventCardView(Context context) {
        this(context, null);
    }

    public EventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.card_event, this);
        mImageContainer = (RelativeLayout) findViewById(R.id.image_container);
        mImage = (ImageView) findViewById(R.id.image);
        mEntity = (TextView) findViewById(R.id.tv_entity);
        mDistance = (TextView) findViewById(R.id.tv_distance);
        mPastille = (ImageView) findViewById(R.id.iv_pastille);
        mFenrazo = (ImageView) findViewById(R.id.iv_fenrazo);
        mEndDate = (TextView) findViewById(R.id.tv_end);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mDesc = (TextView) findViewById(R.id.tv_desc);

        configureCellDimensions();
    }

    private void configureCellDimensions() {
        int screenWidth = Utils.getScreenWidth(getContext());
        int mainRecyclerHorizontalSpace = getResources().getDimensionPixelSize(R.dimen.main_recycler_horizontal_space);

        // Takes 2.5 recycler spacings off the screen width and halves the rest. A 1080 px screen
        // with a 40 px spacing gives (1080 - 100) / 2 = 490, so the container becomes 490 x 490
        // px.
        int width = (int)((screenWidth - 2.5 * mainRecyclerHorizontalSpace) / 2);
        int height = width;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The container's params are replaced outright, so the BELOW rule that keeps it under the
        // entity text has to be added again here.
        layoutParams.addRule(RelativeLayout.BELOW, mEntity.getId());
        mImageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Spans the card's width but keeps the height from the same formula as
     * configureCellDimensions, 490 px in the example above; the computed width only serves to
     * derive that height.
     */
    public void matchParent() {
        int screenWidth = Utils.getScreenWidth(getContext());
        int mainRecyclerHorizontalSpace = getResources().getDimensionPixelSize(R.dimen.main_recycler_horizontal_space);

        int width = (int)((screenWidth - 2.5 * mainRecyclerHorizontalSpace) / 2);
        int height = width;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.BELOW, mEntity.getId());
        mImageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the main thread and may be called again on a reused card; fromShop only decides
     * whether a tap is tracked.
     */
    public void populate(final Event event, boolean fromShop) {
        // configure content
        ContentDetail contentDetail = event.getContentDetail();

        if (contentDetail != null) {
            ImageUtils.setImage(mImage, contentDetail.getImageUrl(), ImageUtils.getPlaceHolderFromCategory(contentDetail.getCategory()), true);
            mTitle.setText(contentDetail.getTitle());

            ImageUtils.setImage(mPastille, ImageUtils.getImageResIdFromCategory(contentDetail.getCategory()), true);

            String oldPrice = contentDetail.getOldOffer();
            String price = contentDetail.getOffer();
            FenrazoTextUtils.setPriceText(mDesc, oldPrice, price);
        }

        // configure broadcaster
        final BroadcasterDetail broadcasterDetail = event.getBroadcasterDetail();
        if (broadcasterDetail != null) {
            BroadcasterObject broadcaster = broadcasterDetail.getBroadcasterObject();

            if (broadcaster != null) {
                mEntity.setText(broadcaster.getName());
            }
        }

        // configure marker
        MarkerDetail markerDetail = event.getMarkerDetail();

        if (markerDetail != null) {
            mDistance.setText(Utils.getDistance(markerDetail.getLat(), markerDetail.getLng()));
        }

        // Visibility follows only the event's show-marker flag, regardless of whether marker
        // details set the text.
        if (event.isShowMarker()) {
            mDistance.setVisibility(VISIBLE);
        } else {
            mDistance.setVisibility(GONE);
        }

        // configure end date; the timer of an event shown before stops first
        if (mTimer != null) {
            mTimer.cancel();
        }
        List<Timespan> timeSpans = event.getTimespans();
        if (timeSpans != null && !timeSpans.isEmpty()) {
            Timespan timespan = timeSpans.get(0);

            final String startTime = timespan.getTimeStart();
            final String endTime = timespan.getTimeEnd();
            final int timeTeaser = event.getTimeTeaser();

            // A new Timer is built because a cancelled one cannot schedule again; starting at new
            // Date() fills the label at once, then every REFRESH_PERIOD.
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's background thread, so the view update is posted
                    // to the activity's UI thread and skipped once the activity is finishing.
                    MainActivity mainActivity = ((MainActivity) getContext());
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.runOnUiThread(() -> {
                            mEndDate.setText(null);
                            // isTeasing is checked on every tick, so the label can switch from
                            // teaser text to end text while the card stays on screen.
                            if (event.isTeasing()) {
                                Utils.configureTeaser(mEndDate, timeTeaser, startTime);
                            } else {
                                Utils.configureEnd(mEndDate, endTime);
                            }
                        });
                    }

                }
            }, new Date(), REFRESH_PERIOD);
        }

        // Opens the detail screen with false as its flag; the tracking event is sent only when
        // this populate call had fromShop true.
        setOnClickListener(view -> {
            FenrazoFragmentManager.displayEventDetail((FragmentActivity) getContext(), event, false);
            if (fromShop) {
                MixPanelManager.getInstance().track("Go to detail event from shop detail");
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the timer thread and any further UI posts once the card is off the
        // window; nulling lets the next populate skip its cancel.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onDetachedFromWindow();
    }
}
