/*
 * Feeds a staggered grid of favorites. Position 0 is always a full-width label view given the
 * whole list, and each later position i shows a card for favorite i - 1. The item count is the
 * list size plus one, so a null or empty list still shows the label alone.
 */
package com.fenrazo.FenrazoAndroid.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.fenrazo.FenrazoAndroid.models.Favorite;
import com.fenrazo.FenrazoAndroid.ui.views.BroadcasterCardView;
import com.fenrazo.FenrazoAndroid.ui.views.FavoriteLabelView;

import java.util.List;

public class AnnouncerListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_LABEL = 1;
    private static final int VIEW_TYPE_CARD = 2;

    /**
     * The list is held by reference, so changes to it outside this adapter show on the next bind.
     */
    private List<Favorite> mFavorites;

    public AnnouncerListAdapter(List<Favorite> favorites) {
        mFavorites = favorites;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only two view types exist, so any type other than the label gets a card.
        return viewType == VIEW_TYPE_LABEL ? new FavoriteViewHolder(new FavoriteLabelView(parent.getContext()))
                : new CardViewHolder(new BroadcasterCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavoriteViewHolder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the label stretch across every column; this needs the RecyclerView
            // to use a StaggeredGridLayoutManager.
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            ((FavoriteViewHolder) holder).mFavoriteLabelView.populate(mFavorites);
        } else if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).mCardView.populate(mFavorites.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_LABEL : VIEW_TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        // For example, 3 favorites give 4 items: the label at 0 and cards at 1 to 3 showing
        // favorites 0 to 2.
        return (mFavorites == null ? 0 : mFavorites.size()) + 1;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        BroadcasterCardView mCardView;

        public CardViewHolder(BroadcasterCardView itemView) {
            super(itemView);
            mCardView = itemView;
        }
    }

    static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        FavoriteLabelView mFavoriteLabelView;

        public FavoriteViewHolder(FavoriteLabelView itemView) {
            super(itemView);
            mFavoriteLabelView = itemView;
        }
    }
}
