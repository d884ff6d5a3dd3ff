/*
 * Passes each analytics call straight to FlurryAgent. mLoadWithAnalyticsConfig captures the key
 * and mLoad builds the agent with it; mSart and mStop open and close a session. Timed events use
 * Flurry's own timing, keyed by event name. The settings must be seen before mLoad, or the agent
 * is built with a null key.
 */
package com.meltetra.qlibanalytics.AnalyticsImplements.Flurry;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.flurry.android.FlurryAgent;
import com.meltetra.qlibanalytics.qlyAnalyticInterface;
import com.meltetra.qlibanalytics.qlyUtils;

import java.util.Map;

/**
 * Flurry has sessions and timed events of its own. Its API key comes from the "apiKey" entry of the
 * backend's settings.
 */
public class qLibFlurryAnalyticsInterface extends qlyAnalyticInterface {
    private String varApiKey = null;

    @Override
    public void mInit() {
        Id = "Flurry";
    }

    @Override
    public int mLoadWithAnalyticsConfig(NSDictionary onConfigArray) {
        // A null settings dictionary or a missing entry leaves any earlier key in place.
        NSObject apiKey = (onConfigArray == null) ? null : onConfigArray.get("apiKey");
        if (apiKey != null) {
            varApiKey = apiKey.toString();
        }
        return super.mLoadWithAnalyticsConfig(onConfigArray);
    }

    @Override
    public int mLoad() {
        new FlurryAgent.Builder().build(qlyUtils.smGetContext(), varApiKey);
        return 0;
    }

    @Override
    public void mSart() {
        FlurryAgent.onStartSession(qlyUtils.smGetContext());
    }

    @Override
    public void mStop() {
        FlurryAgent.onEndSession(qlyUtils.smGetContext());
    }

    @Override
    public void mLog(String eventName, Map<String, String> parameters) {
        // The last argument marks the event as timed: false here, true in mStartLogTimed, whose
        // event mStopLogTimed ends by name.
        FlurryAgent.logEvent(eventName, parameters, false);
    }

    @Override
    public void mStartLogTimed(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters, true);
    }

    @Override
    public void mStopLogTimed(String eventName) {
        FlurryAgent.endTimedEvent(eventName);
    }
}
