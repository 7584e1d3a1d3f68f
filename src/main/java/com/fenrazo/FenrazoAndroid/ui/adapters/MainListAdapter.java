/*
 * Builds the home list: an optional pager row of highlights at position 0, followed by one
 * ThemeView per theme. The pager row exists only when highlights are non-empty, and theme
 * positions shift by that one row. setThemes swaps the theme list and redraws everything, since
 * both the count and the positions may change.
 */
package com.fenrazo.FenrazoAndroid.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.Theme;
import com.fenrazo.FenrazoAndroid.ui.fragment.MainFragment;
import com.fenrazo.FenrazoAndroid.ui.views.PagerRowView;
import com.fenrazo.FenrazoAndroid.ui.views.ThemeView;

import java.util.List;

public class MainListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_PAGER = 1;
    private static final int VIEW_TYPE_CARD = 2;

    /**
     * Holds the most recently created pager row; each new pager holder overwrites it.
     */
    private PagerRowView mPagerRowView;
    private List<Event> mHighlights;
    private List<Theme> mThemes;
    private MainFragment mMainFragment;
    private boolean mIsFromShop;

    public MainListAdapter(MainFragment mainFragment, List<Event> highlights, List<Theme> themes, boolean fromShop) {
        mMainFragment = mainFragment;
        mHighlights = highlights;
        mThemes = themes;
        mIsFromShop = fromShop;
    }

    public void setThemes(List<Theme> themes) {
        mThemes = themes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_PAGER) {
            mPagerRowView = new PagerRowView(parent.getContext());
            holder = new PagerViewHolder(mPagerRowView);
        } else {
            holder = new ThemeViewHolder(new ThemeView(parent.getContext()));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PagerViewHolder) {
            ((PagerViewHolder) holder).mPagerRowView.populate(mMainFragment, mHighlights);
        } else if (holder instanceof ThemeViewHolder) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The main_negative_margin dimension is applied to both sides of every theme row.
            int negativeMargin = ((ThemeViewHolder) holder).mThemeView.getContext().getResources().getDimensionPixelSize(R.dimen.main_negative_margin);
            layoutParams.leftMargin = negativeMargin;
            layoutParams.rightMargin = negativeMargin;
            ((ThemeViewHolder) holder).mThemeView.setLayoutParams(layoutParams);
            ((ThemeViewHolder) holder).mThemeView.populate(mThemes.get(position - (mHighlights == null || mHighlights.isEmpty() ? 0 : 1)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && mHighlights != null && !mHighlights.isEmpty() ? VIEW_TYPE_PAGER : VIEW_TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        // When themes are null or empty the count is at most 1, the pager row alone.
        return (mHighlights == null || mHighlights.isEmpty() ? 0 : 1)
                + (mThemes == null || mThemes.isEmpty() ? 0 : mThemes.size());
    }

    static class PagerViewHolder extends RecyclerView.ViewHolder {

        PagerRowView mPagerRowView;

        public PagerViewHolder(PagerRowView itemView) {
            super(itemView);
            mPagerRowView = itemView;
        }
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {

        ThemeView mThemeView;

        public ThemeViewHolder(ThemeView itemView) {
            super(itemView);
            mThemeView = itemView;
        }
    }
}
