/*
 * Wraps a LazyViewPager inflated from the row layout and fills it with a HighlightPagerAdapter
 * built from a list of highlight events; the three constructors chain down to one, so inflation
 * runs once whichever constructor is used.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.ui.adapters.HighlightPagerAdapter;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;

import java.util.List;

public class PagerRowView extends RelativeLayout {

    private LazyViewPager mViewPager;

    public PagerRowView(Context context) {
        this(context, null);
    }

    public PagerRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_row_pager, this);
        mViewPager = (LazyViewPager) findViewById(R.id.pager);
    }

    /**
     * A null or empty list leaves the pager with whatever adapter it already holds; the new
     * adapter is given the fragment's FragmentManager to host its pages.
     */
    public void populate(MainFragment fragment, List<Event> highlights) {
        if (highlights != null && !highlights.isEmpty()) {
            mViewPager.storeAdapter(new HighlightPagerAdapter(fragment.getFragmentManager(), highlights));
        }
    }
}
