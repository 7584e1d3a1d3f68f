/*
 * Keeps the latest adapter from storeAdapter and applies it at once if the pager is attached, or
 * at the next attach otherwise.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that sets the adapter given to storeAdapter only once it is attached to a window, so
 * that its fragments are added when the pager is on screen.
 */
public class LazyViewPager extends ViewPager {

    /**
     * Kept across detach and re-attach. If null is stored while detached, nothing is set at the
     * next attach.
     */
    private PagerAdapter mStoredAdapter;

    public LazyViewPager(Context context) {
        this(context, null);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeAdapter(PagerAdapter adapter) {
        mStoredAdapter = adapter;
        if (isAttachedToWindow()) {
            setAdapter(adapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The identity check avoids resetting the pager with the adapter it already has on a
        // re-attach, while a newly stored adapter replaces the old one.
        if (mStoredAdapter != null && getAdapter() != mStoredAdapter) {
            setAdapter(mStoredAdapter);
        }
    }
}
