/*
 * Sets the gaps RecyclerView leaves around each row. Header-like rows get only a bottom gap of
 * mFirstItemVerticalSpace, and every other row gets mHorizontalSpace on both sides plus a bottom
 * gap from the decorator_item_vertical_space dimension.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrazo.FenrazoAndroid.R;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.Adapter mAdapter;
    private int mFirstItemVerticalSpace;
    private int mHorizontalSpace;

    public CustomItemDecoration(RecyclerView.Adapter adapter, int firstItemVerticalSpace, int horizontalSpace) {
        mAdapter = adapter;
        mFirstItemVerticalSpace = firstItemVerticalSpace;
        mHorizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isFirstItem(view)) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = mFirstItemVerticalSpace;
        } else {
            outRect.top = 0;
            outRect.right = mHorizontalSpace;
            // Pixel size of a dimension resource, looked up on every call instead of being passed
            // to the constructor like the other two gaps.
            outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.decorator_item_vertical_space);
            outRect.left = mHorizontalSpace;
        }
    }

    private boolean isFirstItem(View view) {
        // A row counts as a header when it is a PagerRowView or a FavoriteLabelView, or when it is
        // tagged with the string "First" in any letter case.
        return (view instanceof PagerRowView) || (view instanceof FavoriteLabelView) || hasTagFirst(view);
    }

    private boolean hasTagFirst(View view) {
        boolean isFirst = false;

        if( view.getTag() != null && view.getTag() instanceof String) {
            isFirst = ((String)view.getTag()).equalsIgnoreCase("First");
        }

        return isFirst;
    }
}
