// Stand-in for Flurry's analytics SDK, which no registry here serves (an analytics service is not
// rebuilt): it writes each call it receives to logcat under the tag FlurryAgent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static class Builder {
        public void build(Context context, String apiKey) {
            Log.i(TAG, "build " + apiKey);
        }
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession");
    }

    /**
     * The real SDK ends a running session; this keeps no state, so calls only log.
     */
    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters + " timed=" + timed);
    }

    public static void endTimedEvent(String eventId) {
        Log.i(TAG, "endTimedEvent " + eventId);
    }
}
