/*
 * Static helpers that put formatted text into TextViews and layouts: two-font label and value
 * strings, remaining-time labels, opening-hour ranges, struck-through old prices, and label/value
 * rows appended to a LinearLayout. setMinLeft builds its output through setText, and each addLabel
 * method adds a row only when there is a value or empty values are allowed.
 */
package com.fenrazo.FenrazoAndroid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.FenrazoAndroid.FenrazoApplication;
import com.fenrazo.FenrazoAndroid.ui.views.LabelBoldValueView;
import com.fenrazo.FenrazoAndroid.ui.views.LabelValueView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FenrazoTextUtils {

    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Joins text1 and text2 with a space, each part carrying a typeface span loaded from its own
     * font asset path; when text2 is empty only text1 followed by the trailing space is shown.
     */
    public static void setText(TextView textView, String text1, String text2, String fontPathFor1, String fontPathFor2) {
        Context context = textView.getContext();
        AssetManager assets = context.getAssets();
        CalligraphyTypefaceSpan span1 = new CalligraphyTypefaceSpan(TypefaceUtils.load(assets, fontPathFor1));
        CalligraphyTypefaceSpan span2 = new CalligraphyTypefaceSpan(TypefaceUtils.load(assets, fontPathFor2));

        SpannableString sb1 = new SpannableString(text1);
        SpannableString sb2 = null;
        if (!TextUtils.isEmpty(text2)) {
            sb2 = new SpannableString(text2);
            sb2.setSpan(span2, 0, text2.length(), 0);
        }
        sb1.setSpan(span1, 0, text1.length(), 0);

        textView.setText(TextUtils.concat(sb1, " ", sb2 == null ? "" : sb2));
    }

    public static void setMinLeft(int strId, TextView textView, long millis) {
        // Integer division drops seconds, so anything under one minute gives 0 and clears the
        // text. Under an hour, 150000 ms shows 2min; otherwise hours and leftover minutes are
        // shown, e.g. 90 minutes shows 1h30min when ONE_HOUR_IN_MINUTE is 60.
        long min = millis / 60000;
        if (min > 0 && min < Utils.ONE_HOUR_IN_MINUTE) {
            setText(textView, FenrazoApplication.getAppContext().getString(strId), min + "min", "fonts/Lato-Light.ttf", "fonts/Lato-Regular.ttf");
        } else if (min > 0 && min >= Utils.ONE_HOUR_IN_MINUTE) {
            setText(textView, FenrazoApplication.getAppContext().getString(strId),  min / Utils.ONE_HOUR_IN_MINUTE + "h" + min % Utils.ONE_HOUR_IN_MINUTE + "min", "fonts/Lato-Light.ttf", "fonts/Lato-Regular.ttf");
        } else {
            textView.setText("");
        }
    }

    /**
     * Equal open and close times collapse to one value, so 09:00:00 and 18:30:00 give 09:00 -
     * 18:30 while 12:00:00 twice gives 12:00.
     */
    public static String getHoursText(String open, String close) {
        return open.equals(close) ? formatHourString(open) : formatHourString(open) + " - " + formatHourString(close);
    }

    /**
     * Cuts at the last colon, dropping the seconds: 18:30:00 becomes 18:30; an empty or null input
     * returns null.
     */
    private static String formatHourString(String hour) {
        return !TextUtils.isEmpty(hour) ? hour.substring(0, hour.lastIndexOf(":")) : null;
    }

    private static int getHourFromDate(Date date) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        return cal.get(GregorianCalendar.HOUR_OF_DAY);
    }

    /**
     * The old price gets a strikethrough span and a trailing space, and the new price follows
     * unstyled; either may be empty, and if both are, the text is set empty.
     */
    public static void setPriceText(TextView textView, String oldPrice, String newPrice) {
        SpannableString oldText = null;
        SpannableString newText = null;
        if (!TextUtils.isEmpty(oldPrice)) {
            oldText = new SpannableString(oldPrice);
            StrikethroughSpan span = new StrikethroughSpan();
            oldText.setSpan(span, 0, oldPrice.length(), 0);
        }
        if (!TextUtils.isEmpty(newPrice)) {
            newText = new SpannableString(newPrice);
        }

        textView.setText(TextUtils.concat(oldText == null ? "" : TextUtils.concat(oldText, " "),
                newText == null ? "" : TextUtils.concat(newText, "")));
    }

    public static boolean addLabelTextViewToLayout(LinearLayout layout, String label, String value) {
        return addLabelTextViewToLayout(layout, label, value, false);
    }

    /**
     * Adds a LabelBoldValueView row and returns true when allowEmpty is set or value is non-empty;
     * otherwise the layout is untouched and false is returned.
     */
    public static boolean addLabelTextViewToLayout(LinearLayout layout, String label, String value, boolean allowEmpty) {
        if (allowEmpty || !TextUtils.isEmpty(value)) {
            LabelBoldValueView extraView = new LabelBoldValueView(layout.getContext());
            extraView.populate(label, value);
            layout.addView(extraView);
            return true;
        }
        return false;
    }

    /**
     * Same rule as above, but the row is a LabelValueView.
     */
    public static boolean addLabelNotBoldTextViewToLayout(LinearLayout layout, String label, String value, boolean allowEmpty) {
        if (allowEmpty || !TextUtils.isEmpty(value)) {
            LabelValueView extraView = new LabelValueView(layout.getContext());
            extraView.populate(label, value);
            layout.addView(extraView);
            return true;
        }
        return false;
    }
}
