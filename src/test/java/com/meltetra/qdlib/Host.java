/*
 * Test helpers that drive the Robolectric main looper. launch and await advance it so posted work
 * runs, installApp registers packages the activity can find, and logged searches captured log
 * output.
 */
package com.meltetra.qdlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the game activity as Android does, with the device's sticky battery state sent first. */
public final class Host {
    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        // The broadcast is sticky, so a receiver registered while the activity starts gets this
        // plugged-in state at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // setup runs the activity through creation, start and resume; the idle then lets two
        // seconds of posted work run before the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        idle(2000);
        return controller;
    }

    /** Installs another app with a launcher activity, as the store would. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The MAIN and LAUNCHER filter lets the package manager resolve a launch intent for the
        // package.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of any message logged under the tag.
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    public static void idle(long millis) {
        // Advances the paused looper's clock by the given time, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the UI thread until work posted from other threads makes the condition true. */
    public static void await(BooleanSupplier condition) {
        // At most 500 rounds of about 10 ms each, roughly five seconds of wall time. An
        // interrupted sleep returns without checking the condition again.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        fail("condition not met");
    }
}
