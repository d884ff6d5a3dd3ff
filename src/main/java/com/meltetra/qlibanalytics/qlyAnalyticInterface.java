/*
 * Serves as the base class of the analytics backends and keeps one shared list of the concrete
 * ones, which mAvaibleAnalytics builds on first use. mLoadWithAnalyticsConfig configures a backend
 * from a plist dictionary by taking its id and enabled flag. It calls mLoad only for an enabled
 * backend whose id differs from the default. The other hooks do nothing here and are for
 * subclasses to override.
 */
package com.meltetra.qlibanalytics;

import android.content.Context;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.meltetra.qlibanalytics.AnalyticsImplements.Firebase.qLibFirebaseAnalyticsInterface;
import com.meltetra.qlibanalytics.AnalyticsImplements.Flurry.qLibFlurryAnalyticsInterface;

import java.util.Map;
import java.util.Vector;

public class qlyAnalyticInterface {
    private static final int QLY_ANY_NOT_ENABLED = -1006;

    private static Vector<qlyAnalyticInterface> sharedArray = null;

    /**
     * Builds the list once. If mLoadLibs finds no context, the empty vector is still kept, so
     * later calls return it without retrying.
     */
    public static Vector<qlyAnalyticInterface> mAvaibleAnalytics() {
        if (sharedArray == null) {
            sharedArray = new Vector<>();

            mLoadLibs();
        }

        return sharedArray;
    }


    public String Id;
    public boolean enabled;

    /**
     * mInit runs from this constructor, so a subclass override runs before that subclass's own
     * field initializers and constructor body.
     */
    public qlyAnalyticInterface() {
        super();

        enabled = false;

        Id = "qlyAnalyticInterface";
        mInit();
    }

    public static boolean mIsDebugMode() {
        return qlyUtils.smGetQlaIsDebug();
    }

    //Start valid implementations
    private static void mLoadLibs() {
        final Context context = qlyUtils.smGetContext();

        if (sharedArray == null) {
            qlyUtils.ELog("Invalid internal paramter");
            return;
        }

        if (context == null) {
            qlyUtils.ELog("Invalid return of qlaUtils.smGetContext();");
            return;
        }

        sharedArray.add(new qLibFirebaseAnalyticsInterface());
        sharedArray.add(new qLibFlurryAnalyticsInterface());
    }
    //End valid implementations

    public String mGetId() {
        return Id;
    }

    /**
     * Returns -7 for a null dictionary, QLY_ANY_NOT_ENABLED when the backend ends up disabled, or
     * else mLoad's result. Only values of exactly NSString and NSNumber are read, an empty id is
     * ignored, and a missing "enabled" keeps the earlier value. For example, {"enabled": true} on
     * an instance still named qlyAnalyticInterface is forced off and returns -1006.
     */
    public int mLoadWithAnalyticsConfig(NSDictionary onConfigArray) {
        if (onConfigArray == null) {
            qlyUtils.DLog("Invalid input");
            return -7;
        }

        if (onConfigArray.containsKey("id")) {
            NSObject obj = onConfigArray.get("id");

            if (obj != null && obj.getClass().equals(NSString.class)) {
                NSString nsString = (NSString) obj;

                if (nsString.getContent().length() > 0) {
                    Id = nsString.getContent();
                }
            }
        }

        if (onConfigArray.containsKey("enabled")) {
            NSObject obj = onConfigArray.get("enabled");

            if (obj != null && obj.getClass().equals(NSNumber.class)) {
                NSNumber nsNumber = (NSNumber) obj;
                enabled = nsNumber.boolValue();
            }
        }

        if (Id.equals("qlyAnalyticInterface")) {
            enabled = false;
        }

        if (enabled) {
            return mLoad();
        }

        return QLY_ANY_NOT_ENABLED;
    }

    public long mGetStartTime() {
        return System.currentTimeMillis();
    }

    /**
     * A negative start time gives 0. Otherwise this returns the wall-clock milliseconds since the
     * start, on the same clock that mGetStartTime reads.
     */
    public long mGetElapsedTime(long eventStarTime) {
        if (eventStarTime < 0) {
            return 0;
        }

        long now = System.currentTimeMillis();

        return (now - eventStarTime);
    }

    public void mInit() { }
    public int mLoad() { return 0; }
    public void mSart() { }
    public void mStop() { }

    public void mLog(String eventName, Map<String, String> parameters) {

    }

    public void mStartLogTimed(String eventName, Map<String, String> parameters) { }

    public void mStopLogTimed(String eventName) { }

    public class qlyLogTimedData {
        public long mGetStartTime() {
            return varStartTime;
        }

        public void mSetStartTime(long varStartTime) {
            this.varStartTime = varStartTime;
        }

        public Map<String, String> mGetMapParameters() {
            return varMapParameters;
        }

        public void mSetMapParameters(Map<String, String> varMapParameters) {
            this.varMapParameters = varMapParameters;
        }

        private Map<String, String> varMapParameters = null;
        private long varStartTime = 0;
    }
}
