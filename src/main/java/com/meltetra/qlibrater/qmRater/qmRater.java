/*
 * Decides when to show a rating prompt from three stored values. appEntered counts uses and stamps
 * the first use once. readyToShowAlert shows the dialog only when no earlier answer has set the
 * done flag and both thresholds are met. appLeft dismisses any dialog still up. setAppId must run
 * first, since every method reaches the preferences and resources through the context it stores.
 */
package com.meltetra.qlibrater.qmRater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating once the app has been used a given number of times over a given number of
 * days. The counts, the first use and the user's answer are kept in the "qmRater" preferences.
 */
public class qmRater {
    private static final String PREFS = "qmRater";
    private static final String KEY_USES = "uses";
    private static final String KEY_FIRST_USE = "firstUse";
    private static final String KEY_DONE = "done";
    /**
     * One day in milliseconds, 86,400,000, multiplied by the configured day count.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    private static Context varContext = null;
    private static String varAppId = null;
    private static boolean varShowLater = true;
    private static boolean varShowNever = true;
    private static long varDaysUntilPrompt = 0;
    private static int varUsesUntilPrompt = 0;
    private static AlertDialog varDialog = null;

    public static void setAppId(Context context, String appId, boolean showLater, boolean showNever) {
        varContext = context;
        varAppId = appId;
        varShowLater = showLater;
        varShowNever = showNever;
    }

    public static void setDaysUntilPrompt(long days) {
        varDaysUntilPrompt = days;
    }

    public static void setUsesUntilPrompt(int uses) {
        varUsesUntilPrompt = uses;
    }

    private static SharedPreferences prefs() {
        return varContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void appEntered() {
        SharedPreferences settings = prefs();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_USES, settings.getInt(KEY_USES, 0) + 1);
        if (!settings.contains(KEY_FIRST_USE)) {
            // Written only when absent, so the waiting period counts from the first recorded use,
            // not the latest.
            editor.putLong(KEY_FIRST_USE, System.currentTimeMillis());
        }
        // apply writes to disk asynchronously, but a readyToShowAlert call right after still sees
        // the new values through the same preferences.
        editor.apply();
    }

    public static void appLeft() {
        if (varDialog != null && varDialog.isShowing()) {
            varDialog.dismiss();
        }
        varDialog = null;
    }

    public static void readyToShowAlert() {
        SharedPreferences settings = prefs();
        if (settings.getBoolean(KEY_DONE, false)) return;
        if (settings.getInt(KEY_USES, 0) < varUsesUntilPrompt) return;
        // With no stored first use, the current time stands in, which makes the elapsed time zero;
        // the check then passes only when the day count is zero.
        long firstUse = settings.getLong(KEY_FIRST_USE, System.currentTimeMillis());
        // For example, with three days set, the prompt waits until 259,200,000 ms have passed
        // since the first use.
        if (System.currentTimeMillis() - firstUse < varDaysUntilPrompt * DAY_MS) return;
        // Keeps a second call from stacking another dialog over one that is still showing.
        if (varDialog != null && varDialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(varContext)
                .setTitle(getString("qmrater_title"))
                .setMessage(getString("qmrater_message"))
                .setPositiveButton(getString("qmrater_rate"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean(KEY_DONE, true).apply();
                        varContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + varAppId)));
                    }
                });
        if (varShowLater) {
            builder.setNeutralButton(getString("qmrater_later"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Later restarts both counters: uses go back to zero and the first use to now,
                    // so both thresholds must be met again.
                    prefs().edit().putInt(KEY_USES, 0).putLong(KEY_FIRST_USE, System.currentTimeMillis()).apply();
                }
            });
        }
        if (varShowNever) {
            builder.setNegativeButton(getString("qmrater_never"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    prefs().edit().putBoolean(KEY_DONE, true).apply();
                }
            });
        }
        varDialog = builder.show();
    }

    private static String getString(String name) {
        // Strings are looked up by resource name in the app's own package, so the app must define
        // each qmrater_ string.
        return varContext.getString(varContext.getResources().getIdentifier(name, "string", varContext.getPackageName()));
    }
}
