/*
 * Thin forwarders, so ad code logs and gets the application context through the shared utility
 * class, passing its arguments on unchanged.
 */
package com.meltetra.qlibads;

import android.content.Context;

import com.meltetra.qdlib.qlUtilJava;

/**
 * The ad module's helpers stand, fuller, in qlUtilJava, whose logger is tagged qLibAds: these hand
 * on to it.
 */
public class qlaUtils {
    public static void DLog(String aTag, Object ... args) {
        qlUtilJava.DLog(aTag, args);
    }

    public static Context smGetContext() {
        return qlUtilJava.smGetContext();
    }
}
