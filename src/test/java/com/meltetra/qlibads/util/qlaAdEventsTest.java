/*
 * Robolectric tests of qlaAdEvents observers keyed by event name. Activity lifecycle events reach
 * observers on the main thread with the event name as payload, and broadcast payloads keep their
 * values. Stopping one instance's observer leaves another instance's observer on the same name in
 * place. Registration and removal run on their own thread, so the tests sleep 300 ms after each
 * and then wait for deliveries with Host.await.
 */
package com.meltetra.qlibads.util;

import static org.junit.Assert.*;

import android.os.Looper;

import com.meltetra.qdlib.CardsLibPGActivity;
import com.meltetra.qdlib.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class qlaAdEventsTest {
    /**
     * Recorded instead of the payload when a callback runs off the main looper, so any assertion
     * on payload content also proves the thread.
     */
    private static final Object[] OFF_UI_THREAD = {};
    private ActivityController<CardsLibPGActivity> controller;

    @Before
    public void launch() {
        controller = Host.launch(CardsLibPGActivity.class);
    }

    /** Observes an event; what arrives off the UI thread is recorded as OFF_UI_THREAD. */
    private static List<Object[]> observe(qlaAdEvents events, String eventName) throws InterruptedException {
        // A copy-on-write list, because callbacks and the test thread can touch it at the same
        // time.
        List<Object[]> received = new CopyOnWriteArrayList<>();
        events.mStartObserver(eventName, data -> received.add(Looper.myLooper() == Looper.getMainLooper() ? data : OFF_UI_THREAD));
        Thread.sleep(300); // registration runs on its own thread
        return received;
    }

    @Test
    public void lifecycleEventsReachObserversOnTheUiThread() throws InterruptedException {
        qlaAdEvents events = new qlaAdEvents();
        String[] names = {qlaAdEvents.OnPause, qlaAdEvents.OnStop, qlaAdEvents.OnRestart, qlaAdEvents.OnStart,
                qlaAdEvents.OnResume, qlaAdEvents.OnDestroy};
        List<List<Object[]>> received = new CopyOnWriteArrayList<>();
        for (String name : names) received.add(observe(events, name));

        // restart() also fires OnStart, because Android's restart path calls onStart after
        // onRestart, so this one sequence covers all six events.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        Host.await(() -> received.stream().allMatch(list -> !list.isEmpty()));
        for (int i = 0; i < names.length; i++) {
            assertArrayEquals(new Object[] {names[i]}, received.get(i).get(0));
        }

        // After OnPause is stopped, pausing a new activity must not grow the count taken
        // beforehand.
        List<Object[]> pauses = received.get(0);
        int count = pauses.size();
        events.mStopObserver(qlaAdEvents.OnPause);
        Thread.sleep(300);
        controller = Host.launch(CardsLibPGActivity.class);
        controller.pause();
        Thread.sleep(300);
        Host.idle(100);
        assertEquals(count, pauses.size());
        for (String name : names) events.mStopObserver(name);
    }

    @Test
    public void typedPayloadArrivesAsSent() throws InterruptedException {
        qlaAdEvents events = new qlaAdEvents();
        List<Object[]> received = observe(events, "qlaTestPayload");
        qlaAdEvents.mBroadcastLocalEvent("qlaTestPayload", "text", 7, 8L, 1.5f, 2.5d, null);
        Host.await(() -> !received.isEmpty());
        // The String, int, long and float arrive in place, while the double's slot and the null
        // both arrive as null, six slots in all.
        assertArrayEquals(new Object[] {"text", 7, 8L, 1.5f, null, null}, received.get(0));
        events.mStopObserver("qlaTestPayload");
    }

    @Test
    public void stoppingOneObserverKeepsTheOthers() throws InterruptedException {
        qlaAdEvents first = new qlaAdEvents();
        qlaAdEvents second = new qlaAdEvents();
        List<Object[]> firstReceived = observe(first, "qlaTestShared");
        List<Object[]> secondReceived = observe(second, "qlaTestShared");
        // Both instances observe the same name; after the first stops, only the second's list
        // fills.
        first.mStopObserver("qlaTestShared");
        Thread.sleep(300);

        qlaAdEvents.mBroadcastLocalEvent("qlaTestShared");
        Host.await(() -> !secondReceived.isEmpty());
        assertTrue(firstReceived.isEmpty());
        second.mStopObserver("qlaTestShared");
    }
}
