/*
 * Passes named events with a few simple arguments between parts of the app. mBroadcastLocalEvent
 * packs the arguments into a Bundle with mGetBundle and hands it to qlaAdGlobalEvent's blocking
 * broadcast. The instance registered there for that event name gets onReceiveBroadcast, unpacks
 * the arguments with mGetData and queues every callback stored for the name onto the UI thread.
 * Callbacks of all instances live in one static map keyed by event name, each tagged with its
 * instance's idx. mStartObserver, mStopObserver and the dispatch each run on a new thread under
 * one static lock, so a call has not taken effect when it returns, and two calls from one thread
 * may take effect in either order.
 */
package com.meltetra.qlibads.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.meltetra.qlibads.qlaAdGlobalEvent;
import com.meltetra.qlibads.qlaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class qlaAdEvents implements qlaAdGlobalEvent.OnReceiveBroadcastListener {

    public static final String OnStart = "appLifecicleOnStart";
    public static final String OnResume = "appLifecicleOnResume";
    public static final String OnPause = "appLifecicleOnPause";
    public static final String OnStop = "appLifecicleOnStop";
    public static final String OnRestart = "appLifecicleOnRestart";
    public static final String OnDestroy = "appLifecicleOnDestroy";

    public static final String OnEndLoadPlist = "qLibAdOnEndLoadPlist";

    /**
     * Gets the arguments as mGetData unpacks them: Strings, Integers, Longs and Floats in their
     * sent positions, and null for any other type. The whole array is null when the event was sent
     * with no arguments.
     */
    public interface callbackInterface {
        void onReciveEvent(Object[] data);
    }

    /**
     * This instance's tag in the shared map, the decimal string of a process-wide counter, so each
     * instance gets a distinct tag. The "0" here is replaced in the constructor.
     */
    private String idx = "0";

    /**
     * Static, so observers from every instance share one map from event name to (instance idx,
     * callback) pairs, guarded by one lock shared by every instance.
     */
    private static final HashMap<String, ArrayList<Pair<String, callbackInterface>>> varListeners = new HashMap<>();

    private static final ReentrantLock lock = new ReentrantLock();

    private static final AtomicInteger varNextIdx = new AtomicInteger();


    public qlaAdEvents() {
        super();

        // Each instance gets its own idx, so mStopObserver removes only its own entries.
        idx = "" + varNextIdx.getAndIncrement();
    }

    /**
     * Sends the event name itself as the single argument, so observers receive a one-element array
     * holding evName.
     */
    public static void mBroadcastLocalEvent(final String evName) {
        mBroadcastLocalEvent(evName, evName);
    }

    /**
     * When the name or array is null, no context is available, there is no qlaAdGlobalEvent
     * instance or the Bundle cannot be built, this only logs and returns.
     */
    public static void mBroadcastLocalEvent(final String evName, final Object ...data) {
        if (evName == null) {
            qlaUtils.DLog("Invalid input");
            return;
        }

        if (data == null) {
            qlaUtils.DLog("Invalid input");
            return;
        }

        Context context = qlaUtils.smGetContext();

        if (context == null) {
            qlaUtils.DLog("Invalid return of smGetContext();");
            return;
        }

        qlaAdGlobalEvent instance = qlaAdGlobalEvent.getInstance();
        if (instance == null) {
            qlaUtils.DLog("Invalid internal paramater");
            return;
        }

        Bundle rv = mGetBundle(evName, data);
        if (rv == null) {
            qlaUtils.DLog("Invalid Bundle data");
            return;
        }

        instance.sendBlockingBroadcast(context, evName, rv);
    }

    /**
     * Here idx is the event name to observe, not this instance's tag, which is written
     * qlaAdEvents.this.idx. The same callback added twice is stored twice and called twice per
     * event.
     */
    public void mStartObserver(final String idx, final callbackInterface cb) {
        if (idx == null) {
            qlaUtils.DLog("Invalid input");
            return;
        }
        final Context ctx = qlaUtils.smGetContext();

        if (ctx == null) {
            qlaUtils.DLog("Invalid return of smGetContext();");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();

                    // An existing list means some instance has already registered with
                    // qlaAdGlobalEvent for this name, so only the callback is added.
                    if (varListeners.containsKey(idx)) {
                        ArrayList<Pair<String, callbackInterface>> values = varListeners.get(idx);
                        if (values != null) {
                            values.add(new Pair<String, callbackInterface>(qlaAdEvents.this.idx, cb));
                        }
                        return;
                    }

                    // Only the first instance to observe a name is registered here. Its
                    // onReceiveBroadcast reads the static map, so it serves the callbacks of every
                    // instance observing that name.
                    qlaAdGlobalEvent.getInstance().setListener(ctx, idx, qlaAdEvents.this);

                    ArrayList<Pair<String, callbackInterface>> values = new ArrayList<>();
                    values.add(new Pair<String, callbackInterface>(qlaAdEvents.this.idx, cb));
                    varListeners.put(idx, values);
                } finally {
                    lock.unlock();
                }
            }
        }).start();
    }

    /**
     * Removes every callback this instance added for the event name, duplicates included, and
     * leaves other instances' callbacks in place. For example, with entries tagged 0, 1, 0 and
     * this.idx equal to "0", positions 0 and 2 are collected and removed as 2 then 0, which leaves
     * the entry tagged 1.
     */
    public void mStopObserver(final String idx) {
        if (idx == null) {
            qlaUtils.DLog("Invalid input");
            return;
        }

        final Context ctx = qlaUtils.smGetContext();

        if (ctx == null) {
            qlaUtils.DLog("Invalid return of smGetContext();");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    ArrayList<Pair<String, callbackInterface>> values = varListeners.get(idx);
                    if (values == null) {
                        return;
                    }
                    // Positions are collected first because removing inside the loop would shift
                    // the later ones.
                    ArrayList<Integer> idxs = new ArrayList<>();
                    for(int k = 0; k < values.size(); k++) {
                        if (values.get(k).first.equals(qlaAdEvents.this.idx)) {
                            idxs.add(new Integer(k));
                        }
                    }

                    ArrayList<Pair<String, callbackInterface>> vl = varListeners.get(idx);
                    if (vl != null) {
                        // Remove by position, last first, so earlier positions stay valid
                        for (int k = idxs.size() - 1; k >= 0; k--) {
                            vl.remove(idxs.get(k).intValue());
                        }

                        // The global listener goes with the last observer of the event. Dropping the
                        // empty list lets a later mStartObserver register it again.
                        if (vl.size() == 0) {
                            qlaAdGlobalEvent.getInstance().removeListener(ctx, idx);
                            varListeners.remove(idx);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }).start();
    }

    /**
     * The Bundle is unpacked on the calling thread. Only the map lookup and the posting move to a
     * new thread under the lock, and a Bundle without an "idx" key is dropped.
     */
    @Override
    public void onReceiveBroadcast(Bundle rv) {
        if (rv == null) {
            qlaUtils.DLog("Invalid input");
            return;
        }

        if (varListeners == null) {
            qlaUtils.DLog("Invalid internal parameter");
            return;
        }

        // With no observers for any name, the event is dropped before a thread starts. An event
        // name with no entry is dropped later, when the lookup finds nothing.
        if (varListeners.size() == 0) {
            qlaUtils.DLog("Invalid internal parameter length");
            return;
        }

        final String idx = mGetBundleId(rv);

        if (idx == null) {
            qlaUtils.DLog("Invalid qlaAdEvents Bundle");
            return;
        }

        final Object[] data = mGetData(rv);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();

                    if (varListeners == null || varListeners.isEmpty()) {
                        return;
                    }

                    ArrayList<Pair<String, callbackInterface>> values = varListeners.get(idx);
                    if (values != null) {
                        for(Pair<String, callbackInterface> v : values) {
                            if (v.second != null) {
                                final callbackInterface exec = v.second;
                                // Callbacks are only queued here and run later on the UI thread,
                                // after the lock is released. A callback queued before
                                // mStopObserver takes effect still runs, and all callbacks share
                                // the same data array.
                                ActivityContext.last().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        exec.onReciveEvent(data);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }).start();
    }

    //Utils
    private static final int BUNDLE_DATA_TYPE_NONE = -1;
    /**
     * Type codes stored for each argument in the "types" int array, so mGetData knows which getter
     * to use for each argN key. NONE (-1) marks an argument that has no key.
     */
    private static final int BUNDLE_DATA_TYPE_STRING = 0;
    private static final int BUNDLE_DATA_TYPE_INT = 1;
    private static final int BUNDLE_DATA_TYPE_LONG = 2;
    private static final int BUNDLE_DATA_TYPE_FLOAT = 3;

    /**
     * For example, ("ev", "a", 3, 2.5f, true) gives idx "ev", count 4, arg0 "a", arg1 int 3, arg2
     * float 2.5 and types {0, 1, 3, -1}. The Boolean gets no arg3 key and comes back as null, and
     * Doubles, Shorts and nulls are treated the same way.
     */
    private static Bundle mGetBundle(final String evName, final Object ...data) {
        if (evName == null) {
            return null;
        }

        if (data == null) {
            return null;
        }

        Bundle rv = new Bundle();

        rv.putString("idx", evName);
        rv.putLong("count", data.length);

        int[] types = new int[data.length];

        for(Integer i = 0; i < data.length; i++) {
            types[i] = BUNDLE_DATA_TYPE_NONE;

            Object start = data[i];

            if (start instanceof String) {
                String t = (String) start;
                types[i] = BUNDLE_DATA_TYPE_STRING;
                rv.putString("arg" + i, t);
            } else if ((start instanceof Integer)) {
                int t = ((Integer) start).intValue();
                types[i] = BUNDLE_DATA_TYPE_INT;
                rv.putInt("arg" + i, t);
            } else if ((start instanceof Long)) {
                long t = ((Long) start).longValue();
                types[i] = BUNDLE_DATA_TYPE_LONG;
                rv.putLong("arg" + i, t);
            } else if ((start instanceof Float)) {
                float t = ((Float) start).floatValue();
                types[i] = BUNDLE_DATA_TYPE_FLOAT;
                rv.putFloat("arg" + i, t);
            }
        }

        rv.putIntArray("types", types);
        return rv;
    }

    /**
     * Returns the event name, which mGetBundle stores under the key "idx".
     */
    private static String mGetBundleId(Bundle input) {
        if (input == null) {
            qlaUtils.DLog("Invalid input");
            return null;
        }

        if (! input.containsKey("idx")) {
            qlaUtils.DLog("Invalid qlaAdEvents Bundle");
            return null;
        }

        return input.getString("idx");
    }

    /**
     * A count of zero or less yields null rather than an empty array, and a null "types" value
     * leaves every slot null. The types array is read at each index below count, so it must hold
     * at least count entries, as mGetBundle builds it.
     */
    private static Object[] mGetData(Bundle input) {
        if (input == null) {
            qlaUtils.DLog("Invalid input");
            return null;
        }

        if (! input.containsKey("count")) {
            qlaUtils.DLog("Invalid qlaAdEvents Bundle");
            return null;
        }

        if (! input.containsKey("types")) {
            qlaUtils.DLog("Invalid qlaAdEvents Bundle");
            return null;
        }

        long count = input.getLong("count");
        int[] types = input.getIntArray("types");

        if (count <= 0) {
            qlaUtils.DLog("Invalid qlaAdEvents Bundle size");
            return null;
        }

        Object[] rv = new Object[(int) count];

        for(Integer i = 0; i < (count); i++) {
            rv[i] = null;

            if (types == null || types[i] == BUNDLE_DATA_TYPE_NONE) {
                continue;
            }

            switch (types[i]) {
                case BUNDLE_DATA_TYPE_STRING:
                    rv[i] = input.getString("arg" + i);
                    break;
                case BUNDLE_DATA_TYPE_INT:
                    rv[i] = new Integer(input.getInt("arg" + i));
                    break;
                case BUNDLE_DATA_TYPE_LONG:
                    rv[i] = new Long(input.getLong("arg" + i));
                    break;
                case BUNDLE_DATA_TYPE_FLOAT:
                    rv[i] = new Float(input.getFloat("arg" + i));
                    break;
            }
        }

        return rv;
    }
}
