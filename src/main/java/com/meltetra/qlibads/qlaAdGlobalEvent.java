/*
 * Routes a bundle to the listener registered under an event name, calling it synchronously on the
 * sender's thread. Setting a listener under a name already in use replaces the earlier one, so
 * each name reaches at most one receiver.
 */
package com.meltetra.qlibads;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One listener per event name. Listeners are set and removed from qlaAdEvents' worker threads, so
 * the map is a concurrent one.
 */
public class qlaAdGlobalEvent {
    public interface OnReceiveBroadcastListener {
        void onReceiveBroadcast(Bundle rv);
    }

    private static final qlaAdGlobalEvent sharedInstance = new qlaAdGlobalEvent();

    private final ConcurrentHashMap<String, OnReceiveBroadcastListener> varListeners = new ConcurrentHashMap<>();

    public static qlaAdGlobalEvent getInstance() {
        return sharedInstance;
    }

    public void setListener(Context context, String eventName, OnReceiveBroadcastListener listener) {
        varListeners.put(eventName, listener);
    }

    public void removeListener(Context context, String eventName) {
        varListeners.remove(eventName);
    }

    /**
     * Hands the bundle to the event's listener, if any, before it returns.
     */
    public void sendBlockingBroadcast(Context context, String eventName, Bundle rv) {
        // With no listener for the name, the bundle is dropped without notice, and any exception
        // the listener throws reaches the caller.
        OnReceiveBroadcastListener listener = varListeners.get(eventName);
        if (listener != null) {
            listener.onReceiveBroadcast(rv);
        }
    }
}
