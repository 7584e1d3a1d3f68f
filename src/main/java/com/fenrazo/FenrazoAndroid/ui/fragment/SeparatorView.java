/*
 * A plain View that, in its constructor, takes full width and the separator_height dimension as
 * LinearLayout params and fills itself with the separator colour.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrazo.FenrazoAndroid.R;

/**
 * Thin line between two detail rows.
 */
public class SeparatorView extends View {

    public SeparatorView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.separator_height)));
        setBackgroundColor(getResources().getColor(R.color.separator));
    }
}
