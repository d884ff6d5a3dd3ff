/*
 * Forwards the analytics module's debug and error logging, context lookup and debug-mode check to
 * qlUtilJava with the arguments unchanged.
 */
package com.meltetra.qlibanalytics;

import android.content.Context;

import com.meltetra.qdlib.qlUtilJava;

/**
 * The analytics module's helpers stand, fuller, in qlUtilJava: these hand on to it.
 */
public class qlyUtils {
    public static void DLog(String aTag, Object ... args) {
        qlUtilJava.DLog(aTag, args);
    }

    public static void ELog(String aTag, Object ... args) {
        qlUtilJava.ELog(aTag, args);
    }

    public static Context smGetContext() {
        return qlUtilJava.smGetContext();
    }

    public static boolean smGetQlaIsDebug() {
        return qlUtilJava.smIsDebug();
    }
}
