/*
 * Header row that shows how many favorites a list holds, using the favorite string resource as a
 * format pattern.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;
import com.fenrazo.FenrazoAndroid.models.Favorite;

import java.util.List;

public class FavoriteLabelView extends LinearLayout {

    private TextView mLabel;

    public FavoriteLabelView(Context context) {
        this(context, null);
    }

    public FavoriteLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_row_favorite_label, this);
        mLabel = (TextView) findViewById(R.id.tv_nb_favorite);
    }

    public void populate(List<Favorite> favoriteList) {
        // A null list counts as 0, and the count goes to String.format, so the resource needs a
        // placeholder that accepts an int.
        int count = (favoriteList == null) ? 0 : favoriteList.size();
        mLabel.setText(String.format(getResources().getString(R.string.favorite), count));
    }
}
