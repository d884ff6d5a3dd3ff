/*
 * Robolectric tests that drive CardsLibPGActivity through LibPGActivity's static native entry
 * points and check what follows: MYDBG log lines for submitted scores and achievements, record
 * fields that survive a relaunch, a preference flag that blocks an achievement, and the intent or
 * dialog chosen on a connection failure. Each test starts from launch(), and relaunch() ends the
 * current instance in lifecycle order before launching another. Any value asserted after a
 * relaunch must therefore have been stored, not just held by the old activity. Host.idle is called
 * after each static call and before anything is checked.
 */
package com.meltetra.qdlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibPGActivityTest {
    private ActivityController<CardsLibPGActivity> controller;
    private CardsLibPGActivity activity;

    @Before
    public void launch() {
        controller = Host.launch(CardsLibPGActivity.class);
        activity = controller.get();
    }

    /**
     * Pauses, stops and destroys in that order, so the new instance's fields can only come from
     * what the old one persisted.
     */
    private void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }


    @Test
    public void recordsKeepTheBestPerLevelAndLastAcrossLaunches() {
        // The record slots map as the assertions after the relaunch show: 0 is easy, 2 hard, 3
        // single match and 4 consecutive games; slot 1, medium, is never set and reads 0.
        LibPGActivity.nativeSetRecord(0, 500);
        LibPGActivity.nativeSetRecord(2, 300);
        LibPGActivity.nativeSetRecord(3, 500);
        LibPGActivity.nativeSetRecord(4, 10);
        Host.idle(100);
        assertTrue(Host.logged("MYDBG", "SCORE SUBIMITED:500 Leaderboard ID:leaderboard_easy"));
        assertTrue(Host.logged("MYDBG", "SCORE SUBIMITED:10 Leaderboard ID:leaderboard_consecutive"));
        ShadowLog.clear();
        // Neither call is submitted: 500 only equals the stored best and 400 is lower, so a score
        // must be strictly higher to be sent.
        LibPGActivity.nativeSetRecord(0, 500);
        LibPGActivity.nativeSetRecord(0, 400);
        Host.idle(100);
        assertFalse(Host.logged("MYDBG", "****** SCORE SUBIMITED"));

        relaunch();
        assertEquals(500, activity.recordEasy);
        assertEquals(0, activity.recordMedium);
        assertEquals(300, activity.recordHard);
        assertEquals(500, activity.recordSingleMatch);
        assertEquals(10, activity.recordConsecutiveGames);
        // 501 beats the 500 reloaded from storage, and the static call updates the field on the
        // new instance.
        LibPGActivity.nativeSetRecord(0, 501);
        Host.idle(100);
        assertEquals(501, activity.recordEasy);
    }

    @Test
    public void achievementsAreSkippedOnceTheirFlagIsSet() {
        LibPGActivity.nativeSetAchiv(1);
        Host.idle(100);
        assertTrue(Host.logged("MYDBG", "ACHIVEMENT SUBIMITED:1 ACHIVEMENT ID:achievement_50"));
        ShadowLog.clear();
        // commit writes the flag synchronously, so the next nativeSetAchiv already sees id50games
        // set and skips achievement 1.
        activity.getSharedPreferences("MyPreferences", 0).edit().putBoolean("id50games", true).commit();
        LibPGActivity.nativeSetAchiv(1);
        Host.idle(100);
        assertFalse(Host.logged("MYDBG", "ACHIVEMENT SUBIMITED"));
    }

    @Test
    public void leaderboardClickEnablesRecordsAcrossLaunches() {
        // Records start disabled on a fresh launch; one leaderboard click turns them on, and the
        // setting is read back after the relaunch.
        assertFalse(LibPGActivity.nativeIsRecordEnabled());
        LibPGActivity.nativeOnLeaderboardCliked();
        Host.idle(100);
        assertTrue(LibPGActivity.nativeIsRecordEnabled());
        relaunch();
        assertTrue(LibPGActivity.nativeIsRecordEnabled());
    }

    @Test
    public void connectionFailureResolvesShowsADialogOrLogs() {
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // Code 4 comes with a resolution, so it is started as an intent sender for result with
        // request code 9001.
        activity.onConnectionFailed(new ConnectionResult(4, resolution));
        Host.idle(200);
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Code 2 has no resolution, so the stub GooglePlayServicesUtil supplies a dialog, which
        // must be showing.
        activity.onConnectionFailed(new ConnectionResult(2, null));
        Host.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // The stub gives no dialog for 13, so the latest dialog is still the dismissed one and
        // only the log line is new.
        activity.onConnectionFailed(new ConnectionResult(13, null));
        Host.idle(200);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(Host.logged("DBG_PG_ACTIVITY", "erro"));
    }
}
