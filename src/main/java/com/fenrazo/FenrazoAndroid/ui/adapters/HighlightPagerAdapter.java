/*
 * Backs a pager with the given event list, creating a HighlightFragment for a position only when
 * asked. As a FragmentStatePagerAdapter, it destroys pages far from the current one and saves
 * their state.
 */
package com.fenrazo.FenrazoAndroid.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.ui.fragment.HighlightFragment;

import java.util.List;

/**
 * One {@link HighlightFragment} page per highlighted event.
 */
public class HighlightPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is held, not copied, so changes to it appear only after notifyDataSetChanged.
     */
    private List<Event> mHighlights;

    public HighlightPagerAdapter(FragmentManager fm, List<Event> highlights) {
        super(fm);
        mHighlights = highlights;
    }

    @Override
    public Fragment getItem(int position) {
        return HighlightFragment.newInstance(mHighlights.get(position));
    }

    @Override
    public int getCount() {
        return mHighlights.size();
    }
}
