/*
 * Inflates view_label_value into itself and keeps its label and value TextViews; populate sets
 * both texts. mLabel is protected so subclasses such as LabelBoldValueView can restyle it once
 * construction is done.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.R;

/**
 * One detail row: a label and its value.
 */
public class LabelValueView extends LinearLayout {

    protected TextView mLabel;
    private TextView mValue;

    public LabelValueView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_label_value, this);
        mLabel = (TextView) findViewById(R.id.tv_label);
        mValue = (TextView) findViewById(R.id.tv_value);
    }

    public void populate(String label, String value) {
        mLabel.setText(label);
        mValue.setText(value);
    }
}
