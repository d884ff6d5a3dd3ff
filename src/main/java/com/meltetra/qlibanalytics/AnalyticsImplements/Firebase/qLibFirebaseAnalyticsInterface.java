/*
 * Adapts the backend interface to Firebase Analytics. mLoad fetches the Firebase instance, and
 * mLog turns a string map into a Bundle and logs it. A timed event records its start in
 * varTimedEvents; on stop it is removed and logged once through mLog. mLoad must run before any
 * logging, since the Firebase instance is set only there.
 */
package com.meltetra.qlibanalytics.AnalyticsImplements.Firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltetra.qlibanalytics.qlyAnalyticInterface;
import com.meltetra.qlibanalytics.qlyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Analytics keeps its sessions itself and has no timed events: a timed event is kept here
 * and logged, with its elapsed milliseconds, when it stops.
 */
public class qLibFirebaseAnalyticsInterface extends qlyAnalyticInterface {
    private FirebaseAnalytics varFirebaseAnalytics = null;
    /**
     * Keyed by event name, so a second start of the same name before its stop replaces the first
     * start time and parameters.
     */
    private final HashMap<String, qlyLogTimedData> varTimedEvents = new HashMap<>();

    @Override
    public void mInit() {
        Id = "Firebase";
    }

    @Override
    public int mLoad() {
        varFirebaseAnalytics = FirebaseAnalytics.getInstance(qlyUtils.smGetContext());
        return 0;
    }

    @Override
    public void mLog(String eventName, Map<String, String> parameters) {
        Bundle bundle = new Bundle();
        // A null map logs the event with an empty bundle.
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        varFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void mStartLogTimed(String eventName, Map<String, String> parameters) {
        qlyLogTimedData data = new qlyLogTimedData();
        data.mSetStartTime(mGetStartTime());
        data.mSetMapParameters(parameters);
        varTimedEvents.put(eventName, data);
    }

    @Override
    public void mStopLogTimed(String eventName) {
        qlyLogTimedData data = varTimedEvents.remove(eventName);
        if (data == null) {
            qlyUtils.DLog("No timed event %s", eventName);
            return;
        }
        // A fresh map leaves the stored parameters unchanged, and a caller's own "elapsed" entry
        // is overwritten by the computed one.
        HashMap<String, String> parameters = new HashMap<>();
        if (data.mGetMapParameters() != null) {
            parameters.putAll(data.mGetMapParameters());
        }
        parameters.put("elapsed", String.valueOf(mGetElapsedTime(data.mGetStartTime())));
        mLog(eventName, parameters);
    }
}
