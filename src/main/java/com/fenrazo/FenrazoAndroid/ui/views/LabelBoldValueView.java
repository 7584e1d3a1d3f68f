/*
 * Reuses LabelValueView's inflated row and only makes the label bold, keeping its current typeface
 * family.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Detail row whose label is bold.
 */
public class LabelBoldValueView extends LabelValueView {

    public LabelBoldValueView(Context context) {
        super(context);
        mLabel.setTypeface(mLabel.getTypeface(), Typeface.BOLD);
    }
}
