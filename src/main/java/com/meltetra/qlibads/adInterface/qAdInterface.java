/*
 * Relays the host activity's lifecycle to the ad module. create records the activity in
 * ActivityContext and builds the single instance the first time it runs. Each lifecycle method
 * then broadcasts one event through qlaAdEvents. create must run before sharedInstance, which
 * returns null until then.
 */
package com.meltetra.qlibads.adInterface;

import android.app.Activity;

import com.meltetra.qlibads.util.ActivityContext;
import com.meltetra.qlibads.util.qlaAdEvents;

/**
 * The activity's lifecycle, broadcast to the ad module's observers through qlaAdEvents.
 */
public class qAdInterface {
    private static qAdInterface sharedInstance = null;

    /**
     * Every call replaces the recorded activity, but only the first call builds the instance, so
     * later activities reuse it.
     */
    public static void create(Activity activity) {
        ActivityContext.setLast(activity);
        if (sharedInstance == null) {
            sharedInstance = new qAdInterface();
        }
    }

    public static qAdInterface sharedInstance() {
        return sharedInstance;
    }

    public void Start() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnStart);
    }

    public void Resume() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnResume);
    }

    public void Pause() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnPause);
    }

    public void Stop() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnStop);
    }

    public void Restart() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnRestart);
    }

    public void Destroy() {
        qlaAdEvents.mBroadcastLocalEvent(qlaAdEvents.OnDestroy);
    }
}
