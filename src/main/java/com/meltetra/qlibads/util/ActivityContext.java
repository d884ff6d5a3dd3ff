/*
 * Holds one static activity reference, written by setLast and read by last; it stays null until
 * the first setLast call.
 */
package com.meltetra.qlibads.util;

import android.app.Activity;

/**
 * The activity most recently given to qAdInterface.create, which the ad module's UI work runs on.
 */
public class ActivityContext {
    private static Activity varLast = null;

    public static void setLast(Activity activity) {
        varLast = activity;
    }

    public static Activity last() {
        return varLast;
    }
}
