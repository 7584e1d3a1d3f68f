/*
 * Lays out event cards between two blank spacer views. The first and last positions are spacers,
 * and positions 1 to n bind events 0 to n - 1 into cards of a fixed width given to the
 * constructor. A spacer is half the screen wide when margins are requested, otherwise a dimension
 * resource wide. Binding an event not yet viewed sends a "view" log for it and flags it, so each
 * Event object is logged once. addEvents appends cards before the trailing spacer.
 */
package com.fenrazo.FenrazoAndroid.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.network.ServiceManager;
import com.fenrazo.FenrazoAndroid.ui.views.HomeEventCardView;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_MARGIN = 1;
    private static final int VIEW_TYPE_CARD = 2;

    private List<Event> mEvents;
    private boolean mWithMargin;
    private int mWidth;

    public EventListAdapter(List<Event> events, int width, boolean withMargin) {
        mEvents = events;
        mWithMargin = withMargin;
        mWidth = width;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_MARGIN ? new MarginViewHolder(new View(parent.getContext()))
                : new CardViewHolder(new HomeEventCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position == 0) {
            // Only the item bound at position 0, which is a spacer, gets this tag.
            holder.itemView.setTag("First");
        }

        if (holder instanceof MarginViewHolder) {

            int screenWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;

            // For example, on a screen 1080 px wide with margins on, each spacer is 540 px wide.
            int width = mWithMargin
                    ? (screenWidth / 2)
                    : holder.itemView.getResources().
                    getDimensionPixelSize(R.dimen.main_card_decoration_first);

            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Subtracting one skips the leading spacer.
            Event event = mEvents.get(position - 1);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    mWidth,
                    RecyclerView.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(layoutParams);

            ((CardViewHolder) holder).mCardView.populate(event, true);

            // The flag lives on the Event, so binding it again after scrolling does not log again.
            // subscribe() is what starts the request; its result is not used.
            if (!event.isViewed()) {
                ServiceManager.getInstance().logs(event.getId(), "view").subscribe();
                event.setViewed(true);
            }
        }
    }

    /**
     * mEvents must be non-null here. For example, with 3 events the count is 5 and the spacer sits
     * at 4; adding 2 inserts at 4 and 5, and the spacer moves to 6.
     */
    public void addEvents(List<Event> events) {
        int pos = getItemCount();
        mEvents.addAll(events);
        // New cards go before the trailing margin item
        notifyItemRangeInserted(pos - 1, events.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With no events the count is 2, and both positions are spacers.
        return position == 0 || position == getItemCount() - 1 ? VIEW_TYPE_MARGIN : VIEW_TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        return 2 + (mEvents == null ? 0 : mEvents.size());
    }

    static class MarginViewHolder extends RecyclerView.ViewHolder {

        public MarginViewHolder(View view) {
            super(view);
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        HomeEventCardView mCardView;

        public CardViewHolder(HomeEventCardView itemView) {
            super(itemView);
            mCardView = itemView;
        }
    }
}
