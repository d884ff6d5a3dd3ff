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

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void bothBackendsLoadAndFollowTheActivitysStartAndStop() {
        assertTrue(backend("Firebase").enabled);
        assertTrue(backend("Flurry").enabled);
        assertTrue(logged("FlurryAgent", "build FLURRY_API_KEY"));
        assertTrue(logged("FlurryAgent", "onStartSession"));
        assertFalse(logged("FlurryAgent", "onEndSession"));
        controller.pause().stop();
        assertTrue(logged("FlurryAgent", "onEndSession"));
    }

    @Test
    public void eventsReachEachBackendsSdk() {
        backend("Firebase").mLog("game_won", PARAMETERS);
        backend("Flurry").mLog("game_won", PARAMETERS);
        assertTrue(logged("FirebaseAnalytics", "logEvent game_won Bundle[{level=hard}]"));
        assertTrue(logged("FlurryAgent", "logEvent game_won {level=hard} timed=false"));
    }

    @Test
    public void timedEventsEndWithTheirElapsedTime() {
        qlyAnalyticInterface firebase = backend("Firebase");
        firebase.mStartLogTimed("round", PARAMETERS);
        backend("Flurry").mStartLogTimed("round", PARAMETERS);
        assertFalse(logged("FirebaseAnalytics", "round"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        firebase.mStopLogTimed("round");
        backend("Flurry").mStopLogTimed("round");
        assertTrue(logged("FirebaseAnalytics", "logEvent round"));
        assertTrue(logged("FirebaseAnalytics", "elapsed=1500"));
        assertTrue(logged("FirebaseAnalytics", "level=hard"));
        assertTrue(logged("FlurryAgent", "logEvent round {level=hard} timed=true"));
        assertTrue(logged("FlurryAgent", "endTimedEvent round"));

        ShadowLog.clear();
        firebase.mStopLogTimed("round");
        assertFalse(logged("FirebaseAnalytics", "round"));
    }

    @Test
    public void disabledOrMissingSettingsKeepABackendOff() {
        NSDictionary off = new NSDictionary();
        off.put("enabled", false);
        assertEquals(-1006, backend("Flurry").mLoadWithAnalyticsConfig(off));
        assertFalse(backend("Flurry").enabled);
        ShadowLog.clear();
        controller.pause().stop().restart();
        assertFalse(logged("FlurryAgent", "Session"));

        qlyAnalyticInterface missing = new qLibFlurryAnalyticsInterface();
        assertEquals(-7, missing.mLoadWithAnalyticsConfig(null));
        assertFalse(missing.enabled);
        NSDictionary on = new NSDictionary();
        on.put("enabled", true);
        assertEquals(-1006, new qlyAnalyticInterface().mLoadWithAnalyticsConfig(on));
    }
}
