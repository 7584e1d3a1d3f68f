// Stand-in for RateThisApp: counts launches and, after enough launches and days, asks once for a
// rating in an AlertDialog; see README.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {

    public static final int LAUNCHES_UNTIL_PROMPT = 10;
    public static final int DAYS_UNTIL_PROMPT = 7;

    private static final String PREFS = "RateThisApp";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String ANSWERED = "answered";

    private RateThisApp() {
    }

    /** Counts a launch; the first one also stores the date. */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).apply();
    }

    /** Shows the dialog when it is due and was never answered; returns whether it was shown. */
    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis()))
                / (24L * 60 * 60 * 1000);
        if (prefs.getBoolean(ANSWERED, false) || prefs.getInt(LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT
                || days < DAYS_UNTIL_PROMPT) {
            return false;
        }
        // The title, message and button texts are fixed French strings in this stub, whereas
        // RateThisApp takes them from its localized string resources.
        new AlertDialog.Builder(context)
                .setTitle("Notez l'application")
                .setMessage("Vous aimez l'application ? Prenez un instant pour la noter.")
                .setPositiveButton("Noter", (dialog, which) -> {
                    prefs.edit().putBoolean(ANSWERED, true).apply();
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException ignored) {
                        // no store app on this device
                    }
                })
                .setNeutralButton("Plus tard", (dialog, which) -> prefs.edit()
                        .putLong(FIRST_LAUNCH, System.currentTimeMillis()).putInt(LAUNCH_COUNT, 0).apply())
                .setNegativeButton("Non merci", (dialog, which) -> prefs.edit().putBoolean(ANSWERED, true).apply())
                .show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
