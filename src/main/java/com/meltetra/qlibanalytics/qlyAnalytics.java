/*
 * Each mCreate builds a fresh shared instance, reads the settings file and loads every available
 * backend with its own section, logging each result code. mSart and mStop then fan out to the
 * backends whose enabled flag is set. mGetInstance returns null before the first mCreate.
 */
package com.meltetra.qlibanalytics;

import android.app.Activity;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.meltetra.qdlib.qlUtilJava;

/**
 * Loads the analytics settings shipped in the assets and hands each backend the dictionary found
 * under its Id. Sessions start and stop on every enabled backend.
 */
public class qlyAnalytics {
    private static final String CONFIG_FILE = "assets:qlyAnalytics.plist";

    private static qlyAnalytics sharedInstance = null;

    public static void mCreate(Activity activity) {
        sharedInstance = new qlyAnalytics();

        NSDictionary config = null;
        try {
            config = qlUtilJava.smGetDictionaryFromData(qlUtilJava.smReadBytesFromFile(CONFIG_FILE));
        } catch (Exception e) {
            // A missing or unreadable file is only logged: config stays null and every backend is
            // still loaded, each with a null dictionary.
            qlyUtils.ELog("Invalid analytics config:%s", e.getLocalizedMessage());
        }

        for (qlyAnalyticInterface analytic : qlyAnalyticInterface.mAvaibleAnalytics()) {
            NSObject backendConfig = (config == null) ? null : config.get(analytic.mGetId());
            // An entry under the Id that is not a dictionary, such as a plain string, is passed as
            // null rather than cast.
            int rv = analytic.mLoadWithAnalyticsConfig(backendConfig instanceof NSDictionary ? (NSDictionary) backendConfig : null);
            qlyUtils.DLog("%s loaded:%d", analytic.mGetId(), rv);
        }
    }

    public static qlyAnalytics mGetInstance() {
        return sharedInstance;
    }

    public void mSart() {
        for (qlyAnalyticInterface analytic : qlyAnalyticInterface.mAvaibleAnalytics()) {
            if (analytic.enabled) analytic.mSart();
        }
    }

    public void mStop() {
        for (qlyAnalyticInterface analytic : qlyAnalyticInterface.mAvaibleAnalytics()) {
            if (analytic.enabled) analytic.mStop();
        }
    }
}
