/*
 * Lists the stored favorites in a two-column staggered grid inside the modal frame. The back
 * button is hidden, and the right button shows a close icon that goes back through
 * FenrazoFragmentManager. The list is read from FavoriteManager and given to a new adapter each
 * time the view is created.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.models.Favorite;
import com.fenrazo.FenrazoAndroid.ui.adapters.AnnouncerListAdapter;
import com.fenrazo.FenrazoAndroid.ui.views.CustomItemDecoration;

import java.util.List;

public class FavoriteFragment extends BaseModalFragment
{
    private RecyclerView mRecyclerView;

    private AnnouncerListAdapter mAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This must come after super.onViewCreated, which is where the back button is looked up.
        hideBackButton();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        configureRecyclerView();
        List<Favorite> favorites = FavoriteManager.getInstance().getFavorites();
        mAdapter = new AnnouncerListAdapter(favorites);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void configureRecyclerView()
    {
        // The grid has two vertical columns, so items with different heights stagger.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The spacing comes from the first-item vertical space and the horizontal space dimens.
        CustomItemDecoration divider = new CustomItemDecoration(
                mAdapter,
                getResources().getDimensionPixelSize(R.dimen.main_recycler_first_item_vertical_space),
                getResources().getDimensionPixelSize(R.dimen.main_recycler_horizontal_space));
        mRecyclerView.addItemDecoration(divider);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Tracked on every onStart, so each return to this screen is counted again.
        MixPanelManager.getInstance().track("Bookmark view");
    }

    @Override
    public int getLayout()
    {
        return R.layout.fragment_favorite;
    }

    @Override
    public int getRightButtonResId()
    {
        return R.drawable.close_icon;
    }

    @Override
    public void onRightButtonClick()
    {
        FenrazoFragmentManager.back(getActivity());
    }
}
