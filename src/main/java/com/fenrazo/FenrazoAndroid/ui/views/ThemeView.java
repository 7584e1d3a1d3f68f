/*
 * Shows one theme as a card row: a background image, a title and description, and a horizontal
 * list of events that pages in more events as the user scrolls. populate binds a Theme, sizes the
 * list and background, styles the header for auto-promo or regular themes, then builds a fresh
 * EventListAdapter. A scroll listener set up at construction calls loadMore near the list's end,
 * which fetches the theme's next page and appends it. mIsLoadingMore is shared by the listener and
 * the request callbacks so only one fetch runs at a time.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.network.response.EventResponse;
import com.fenrazo.FenrazoAndroid.ui.adapters.EventListAdapter;
import com.fenrazo.FenrazoAndroid.utils.ImageUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ThemeView extends LinearLayout {

    @Bind(R.id.background) ImageView mBackground;
    @Bind(R.id.recycler) RecyclerView mRecycler;
    @Bind(R.id.featured) ImageView mFeatured;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.tv_description) TextView mTvDescription;

    /**
     * Replaced together with mTheme on each populate.
     */
    private EventListAdapter mAdapter;
    private Theme mTheme;
    /**
     * Set while a next-page request is in flight and cleared on completion or error; it belongs to
     * the view, not to a theme.
     */
    private boolean mIsLoadingMore;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_theme, this);
        ButterKnife.bind(this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(layoutManager);
        // Each card gets the default decoration size as a left gap.
        mRecycler.addItemDecoration(new ThemeItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.main_card_decoration_default)));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 items, totalItemCount - 4 is 16, so a fetch starts once the last visible
                // position is 17 or more, i.e. within the last three items; the flag stops repeat
                // calls while scrolling continues.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Load the next page when close to the end of the list
                if (!mIsLoadingMore && lastVisibleItem > totalItemCount - 4) {
                    loadMore();
                }
            }
        });
    }

    public void populate(Theme theme) {
        mTheme = theme;
        // width goes to the adapter to size the cards while height fixes the row height;
        // auto-promo themes use their own pair of dimensions.
        int width, height;
        boolean isAutoPromo = theme.isAutoPromo();
        if (isAutoPromo) {
            width = getResources().getDimensionPixelSize(R.dimen.main_card_width_autopromo);
            height = getResources().getDimensionPixelSize(R.dimen.main_card_height_autopromo);
        } else {
            width = getResources().getDimensionPixelSize(R.dimen.main_card_width);
            height = getResources().getDimensionPixelSize(R.dimen.main_card_height);
        }
        // One LayoutParams instance, placed below the description at the card height, is shared by
        // the list and the background so both occupy the same area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.BELOW, mTvDescription.getId());
        mRecycler.setLayoutParams(layoutParams);
        mBackground.setLayoutParams(layoutParams);
        if (isAutoPromo) {
            mTvTitle.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.main_theme_margin_32_negative),
                    0, 0, 0);
            mTvTitle.setTranslationX(getResources().getDimensionPixelSize(R.dimen.main_theme_margin_32_negative));
            mFeatured.setVisibility(View.VISIBLE);
            mTvTitle.setGravity(Gravity.CENTER);
            mTvDescription.setGravity(Gravity.CENTER);
        } else {
            // Every property changed in the auto-promo branch is reset here, since populate can
            // run again on the same view with a different theme.
            mTvTitle.setPadding(0, 0, 0, 0);
            mTvTitle.setTranslationX(0);
            mFeatured.setVisibility(View.GONE);
            mTvTitle.setGravity(Gravity.LEFT);
            mTvDescription.setGravity(Gravity.LEFT);
        }
        mTvTitle.setText(theme.getName());
        mTvDescription.setText(theme.getDescription());
        // Without an image URL the old bitmap is cleared so a previous theme's background does not
        // linger; with one, a placeholder of 0 is passed.
        if (!TextUtils.isEmpty(theme.getImageUrl())) {
            ImageUtils.setImage(mBackground, theme.getImageUrl(), 0, true);
        } else {
            mBackground.setImageBitmap(null);
        }
        // The last argument tells the adapter whether the theme has a background image.
        mAdapter = new EventListAdapter(theme.getEvents(), width, !TextUtils.isEmpty(theme.getImageUrl()));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Fetches the next page of events and appends it to the adapter of the theme it was asked for,
     * even if the view has been bound to another theme meanwhile.
     */
    private void loadMore() {
        // The literal string null is treated like a missing next page, so no request is sent for
        // it.
        if (TextUtils.isEmpty(mTheme.getNextPage()) || mTheme.getNextPage().equalsIgnoreCase("null"))
            return;
        mIsLoadingMore = true;
        final Theme theme = mTheme;
        final EventListAdapter adapter = mAdapter;
        ServiceManager.getInstance()
                .loadMoreEvent(mTheme.getNextPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void onNext(EventResponse eventResponse) {
                        if (eventResponse != null && eventResponse.getResults() != null) {
                            List<Event> events = eventResponse.getResults();
                            // The next-page link is stored before appending so the following
                            // scroll-triggered call asks for the page after this one.
                            theme.setNextPage(eventResponse.getNext());
                            adapter.addEvents(events);
                        }
                    }
                });
    }
}
