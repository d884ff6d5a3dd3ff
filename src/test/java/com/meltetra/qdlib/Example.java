/*
 * Turns command-line words into a scripted session. main stores the words in a system property and
 * runs the Run test class under JUnit. Its run method launches the activity and executes each word
 * in order, letting two seconds of main-looper time pass after each one before printing a
 * snapshot. The exit status is 0 only when the run ends without a JUnit failure.
 */
package com.meltetra.qdlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The start: Android (Robolectric here) launches CardsLibPGActivity, then each command-line word
 * does what the engine's native code or the device would do, and what the activity shows is printed.
 */
public class Example {
    public static void main(String[] args) {
        // The test runs inside JUnit, so the words reach it through a system property rather than
        // as arguments.
        System.setProperty("example.commands", String.join(" ", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private ActivityController<CardsLibPGActivity> controller;
        private Intent lastIntent;

        @Test
        public void run() {
            // Sends Android log output to standard output, so log lines appear between the
            // snapshots.
            ShadowLog.stream = System.out;
            controller = Host.launch(CardsLibPGActivity.class);
            show("launch");
            // With no arguments the split yields one empty word, which the loop skips.
            Iterator<String> words = Arrays.asList(System.getProperty("example.commands").trim().split("\\s+")).iterator();
            while (words.hasNext()) {
                String command = words.next();
                if (command.isEmpty()) continue;
                // A bad command is reported and the loop goes on with the next word; this includes
                // a missing or non-numeric argument.
                try {
                    String answer = run(command, words);
                    // The idle lets work the command posted to the UI thread run before the
                    // snapshot.
                    Host.idle(2000);
                    show(answer == null ? command : command + " -> " + answer);
                } catch (RuntimeException e) {
                    System.out.println("== " + command + " failed: " + e);
                }
            }
        }

        /**
         * Returns a text to print beside the command, or null when the command has nothing to
         * report. Commands that take arguments read them from the same iterator, so those words
         * are not run as commands.
         */
        private String run(String command, Iterator<String> words) {
            CardsLibPGActivity activity = controller.get();
            switch (command) {
                case "onNativeFinishLoading": LibActivity.onNativeFinishLoading(); break;
                case "onFinishLoading": LibActivity.onFinishLoading(); break;
                case "setOrientationLockPortrait": LibActivity.setOrientationLockPortrait(); break;
                case "setOrientationLockLandscape": LibActivity.setOrientationLockLandscape(); break;
                case "setOrientationLockFree": LibActivity.setOrientationLockFree(); break;
                case "onGames": LibActivity.onGames(); break;
                case "caNCloseGamesView": LibActivity.caNCloseGamesView(); break;
                case "onHelp": LibActivity.onHelp(); break;
                case "nativeFinish": LibActivity.nativeFinish(); break;
                case "nativeSendEmail": LibActivity.nativeSendEmail(); break;
                case "nativeSetRecord":
                    // For example, "nativeSetRecord 3 1200" passes 3 and 1200L, and the loop
                    // resumes with the word after 1200.
                    LibPGActivity.nativeSetRecord(Integer.parseInt(words.next()), Long.parseLong(words.next()));
                    break;
                case "nativeSetAchiv": LibPGActivity.nativeSetAchiv(Integer.parseInt(words.next())); break;
                case "nativeOnLeaderboardCliked": LibPGActivity.nativeOnLeaderboardCliked(); break;
                case "nativeIsRecordEnabled": return String.valueOf(LibPGActivity.nativeIsRecordEnabled());
                case "back":
                    // Both handlers' results are shown, as in "false/false" when neither consumes
                    // the key.
                    return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            + "/" + activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                case "rotate":
                    // The current orientation picks the opposite qualifier, so each rotate flips
                    // between portrait and landscape.
                    boolean portrait = activity.getResources().getConfiguration().orientation != 2;
                    RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
                    controller.configurationChange();
                    break;
                case "pause": controller.pause(); break;
                case "resume": controller.resume(); break;
                case "stop": controller.stop(); break;
                case "restart": controller.restart().resume(); break;
                case "launch":
                    // Tears the old activity down through pause, stop and destroy, so the next
                    // snapshot shows a newly launched activity's first state.
                    controller.pause().stop().destroy();
                    controller = Host.launch(CardsLibPGActivity.class);
                    break;
                default: return "unknown command";
            }
            return null;
        }

        private void show(String title) {
            CardsLibPGActivity activity = controller.get();
            // Each overlay child is named splash, games or view and printed with its
            // layout-parameter width and height.
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < activity.layout.getChildCount(); i++) {
                android.view.View child = activity.layout.getChildAt(i);
                children.append(child == activity.splashLayout ? "splash " : child == activity.vwGames ? "games " : "view ")
                        .append(child.getLayoutParams().width).append('x').append(child.getLayoutParams().height).append("; ");
            }
            // The latest dialog stays the latest after it closes, so its showing or closed state
            // is printed too.
            Dialog dialog = ShadowDialog.getLatestDialog();
            String dialogText = dialog == null ? "none" : (dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getMessage() + " / " + shadowOf((AlertDialog) dialog).getTitle() : "dialog")
                    + (dialog.isShowing() ? " (showing)" : " (closed)");
            // Started intents are taken off the queue as they are read. A chooser is unwrapped to
            // the intent it carries, and lastIntent keeps the most recent one across snapshots.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) lastIntent = started.hasExtra(Intent.EXTRA_INTENT)
                    ? started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : started;
            System.out.println("== " + title + "\n   requested orientation: " + activity.getRequestedOrientation()
                    + "\n   overlay: " + children + "\n   latest dialog: " + dialogText
                    + "\n   last intent: " + (lastIntent == null ? "none" : lastIntent.toUri(0)));
        }
    }
}
