/*
 * Robolectric tests of the rating prompt, which count a start for each launch and each return from
 * the background and move the shadow clock to pass days. The prompt is expected only once at least
 * seven starts and three days have passed and loading has finished; after that, one more start is
 * enough to show it. Rate opens the market page and ends the prompts, later restarts both the
 * start count and the day count, and the negative button ends them.
 */
package com.meltetra.qlibrater.qmRater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.meltetra.qdlib.CardsLibPGActivity;
import com.meltetra.qdlib.Host;
import com.meltetra.qdlib.LibActivity;
import com.meltetra.qdlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class qmRaterTest {
    private ActivityController<CardsLibPGActivity> controller;

    /** Launches the game, then brings it back from the background until it has started `starts` times. */
    private void start(int starts) {
        controller = Host.launch(CardsLibPGActivity.class);
        comeBack(starts - 1);
    }

    private void comeBack(int times) {
        // Each pause, stop, restart and resume cycle counts as one more start.
        for (int i = 0; i < times; i++) controller.pause().stop().restart().resume();
    }

    private static void daysPass(int days) {
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
    }

    private static AlertDialog shownPrompt() {
        // Only a latest dialog that is still showing counts, so one answered earlier reads as no
        // prompt.
        Host.idle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        Host.idle(100);
    }

    @Test
    public void promptShowsAfterSevenStartsOverThreeDaysAndRateOpensTheMarket() {
        // 4 starts, then 4 days, then 3 more starts makes 7, which is enough for onFinishLoading
        // to show the prompt.
        start(4);
        daysPass(4);
        comeBack(3);
        LibActivity.onFinishLoading();
        AlertDialog prompt = shownPrompt();
        assertEquals(controller.get().getString(R.string.qmrater_title), shadowOf(prompt).getTitle());

        answer(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the package name as its id.
        assertEquals("market://details?id=com.meltetra.qdlib", market.getDataString());
        comeBack(1);
        assertNull(shownPrompt());
    }

    @Test
    public void noPromptBeforeSevenStarts() {
        start(6);
        daysPass(4);
        LibActivity.onFinishLoading();
        assertNull(shownPrompt());
        comeBack(1);
        assertNotNull(shownPrompt());
    }

    @Test
    public void noPromptBeforeThreeDays() {
        start(7);
        daysPass(2);
        LibActivity.onFinishLoading();
        assertNull(shownPrompt());
        daysPass(1);
        comeBack(1);
        assertNotNull(shownPrompt());
    }

    @Test
    public void laterStartsTheCountAgainAndNeverEndsThePrompts() {
        start(7);
        daysPass(3);
        LibActivity.onFinishLoading();
        answer(shownPrompt(), DialogInterface.BUTTON_NEUTRAL);
        // After later, 3 days and 6 starts are not enough; the seventh start shows the prompt
        // again.
        daysPass(3);
        comeBack(6);
        assertNull(shownPrompt());
        comeBack(1);
        answer(shownPrompt(), DialogInterface.BUTTON_NEUTRAL);
        comeBack(7);
        assertNull(shownPrompt());
        daysPass(3);
        comeBack(1);
        // After the negative button, 3 days and 7 starts show nothing.
        answer(shownPrompt(), DialogInterface.BUTTON_NEGATIVE);
        daysPass(3);
        comeBack(7);
        assertNull(shownPrompt());
    }
}
