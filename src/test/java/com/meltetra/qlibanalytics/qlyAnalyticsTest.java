/*
 * Robolectric tests of the analytics backends that qlyAnalyticInterface.mAvaibleAnalytics lists,
 * checked through the Firebase and Flurry stubs, which write every SDK call to logcat. After
 * launch both backends are expected to be enabled from their settings, and Flurry's session is
 * expected to follow the activity's stop. Events and timed events are forwarded in each SDK's own
 * form, and settings that are off or missing keep a backend disabled. backend() looks a backend up
 * by mGetId and fails the test when none matches.
 */
package com.meltetra.qlibanalytics;

import static org.junit.Assert.*;

import com.dd.plist.NSDictionary;
import com.meltetra.qdlib.CardsLibPGActivity;
import com.meltetra.qdlib.Host;
import com.meltetra.qlibanalytics.AnalyticsImplements.Flurry.qLibFlurryAnalyticsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class qlyAnalyticsTest {
    private static final Map<String, String> PARAMETERS = Collections.singletonMap("level", "hard");
    private ActivityController<CardsLibPGActivity> controller;

    @Before
    public void launch() {
        controller = Host.launch(CardsLibPGActivity.class);
    }

    private static qlyAnalyticInterface backend(String id) {
        for (qlyAnalyticInterface analytic : qlyAnalyticInterface.mAvaibleAnalytics()) {
            if (analytic.mGetId().equals(id)) return analytic;
        }
        throw new AssertionError("no backend " + id);
    }


    @Test
    public void bothBackendsLoadAndFollowTheActivitysStartAndStop() {
        assertTrue(backend("Firebase").enabled);
        assertTrue(backend("Flurry").enabled);
        assertTrue(Host.logged("FlurryAgent", "build FLURRY_API_KEY"));
        assertTrue(Host.logged("FlurryAgent", "onStartSession"));
        assertFalse(Host.logged("FlurryAgent", "onEndSession"));
        // Stopping the activity ends the Flurry session; until then no end was logged.
        controller.pause().stop();
        assertTrue(Host.logged("FlurryAgent", "onEndSession"));
    }

    @Test
    public void eventsReachEachBackendsSdk() {
        // Firebase receives the parameters as a Bundle, and Flurry receives the map itself with
        // timed=false.
        backend("Firebase").mLog("game_won", PARAMETERS);
        backend("Flurry").mLog("game_won", PARAMETERS);
        assertTrue(Host.logged("FirebaseAnalytics", "logEvent game_won Bundle[{level=hard}]"));
        assertTrue(Host.logged("FlurryAgent", "logEvent game_won {level=hard} timed=false"));
    }

    @Test
    public void timedEventsEndWithTheirElapsedTime() {
        qlyAnalyticInterface firebase = backend("Firebase");
        // Firebase logs nothing at start and one event at stop, adding the elapsed milliseconds to
        // the parameters: the clock moves 1500 ms, so elapsed=1500. Flurry logs at both ends.
        firebase.mStartLogTimed("round", PARAMETERS);
        backend("Flurry").mStartLogTimed("round", PARAMETERS);
        assertFalse(Host.logged("FirebaseAnalytics", "round"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        firebase.mStopLogTimed("round");
        backend("Flurry").mStopLogTimed("round");
        assertTrue(Host.logged("FirebaseAnalytics", "logEvent round"));
        assertTrue(Host.logged("FirebaseAnalytics", "elapsed=1500"));
        assertTrue(Host.logged("FirebaseAnalytics", "level=hard"));
        assertTrue(Host.logged("FlurryAgent", "logEvent round {level=hard} timed=true"));
        assertTrue(Host.logged("FlurryAgent", "endTimedEvent round"));

        ShadowLog.clear();
        // A second stop logs nothing, so the timer is gone after the first stop.
        firebase.mStopLogTimed("round");
        assertFalse(Host.logged("FirebaseAnalytics", "round"));
    }

    @Test
    public void disabledOrMissingSettingsKeepABackendOff() {
        NSDictionary off = new NSDictionary();
        off.put("enabled", false);
        // A config with enabled false answers -1006, and a later stop and restart log no session
        // calls.
        assertEquals(-1006, backend("Flurry").mLoadWithAnalyticsConfig(off));
        assertFalse(backend("Flurry").enabled);
        ShadowLog.clear();
        controller.pause().stop().restart();
        assertFalse(Host.logged("FlurryAgent", "Session"));

        qlyAnalyticInterface missing = new qLibFlurryAnalyticsInterface();
        // A fresh Flurry backend with no config answers -7 and stays off; the base interface
        // answers -1006 even when enabled is true.
        assertEquals(-7, missing.mLoadWithAnalyticsConfig(null));
        assertFalse(missing.enabled);
        NSDictionary on = new NSDictionary();
        on.put("enabled", true);
        assertEquals(-1006, new qlyAnalyticInterface().mLoadWithAnalyticsConfig(on));
    }
}
