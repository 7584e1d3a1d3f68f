/*
 * Supplies item offsets for a horizontal RecyclerView, giving each item a left gap of the size
 * passed in and no gap on the other three sides.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ThemeItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpace;

    public ThemeItemDecoration(int horizontalSpace) {
        mHorizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isFirstItem(view))
        {
            outRect.left = mHorizontalSpace;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.left = mHorizontalSpace;
        }
    }

    /**
     * True only when the view's tag is a String equal to First, ignoring case; a null or
     * non-String tag gives false.
     */
    private boolean isFirstItem(View view) {
        return  view.getTag() != null && view.getTag() instanceof String
                && ((String)view.getTag()).equalsIgnoreCase("First");
    }
}
