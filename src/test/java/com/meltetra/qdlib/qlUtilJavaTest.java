/*
 * Robolectric tests of qlUtilJava's static helpers: file access on plain paths and on assets:
 * paths, plist parsing, app name and version, version comparison, finding and opening other apps,
 * screen and device metrics, storage permissions, and log output gated by the debug state. Every
 * helper works from the context given to smSetContext, and once that context is null the tests
 * expect null, false or a fallback value rather than an exception. launch() reads the documents
 * path while the activity is still the context and clears the log so each test sees only its own
 * lines. restoreContext() puts the activity back after tests that null the context.
 */
package com.meltetra.qdlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;

import com.dd.plist.NSDictionary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import android.telephony.TelephonyManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class qlUtilJavaTest {
    private CardsLibPGActivity activity;
    private String docs;

    @Before
    public void launch() {
        activity = Host.launch(CardsLibPGActivity.class).get();
        docs = qlUtilJava.nativeGetDocsPath();
        ShadowLog.clear();
    }

    @After
    public void restoreContext() {
        // Tests that pass null to smSetContext would otherwise leave the helpers without a context
        // for whatever runs next.
        qlUtilJava.smSetContext(activity);
    }


    @Test
    public void filesOnPlainAndAssetPaths() throws Exception {
        assertEquals(activity.getFilesDir().getAbsolutePath(), docs);
        // Neither saves nor v1.2 exists yet, so the copy is expected to create the missing parent
        // folders; the dot in v1.2 also feeds the extension checks below.
        String copy = docs + "/saves/v1.2/analytics.plist";
        // An assets: path is read from the app's packaged assets rather than from the files
        // folder.
        assertTrue(qlUtilJava.nativeCheckIfFileExistsAtPath("assets:qlyAnalytics.plist"));
        assertTrue(qlUtilJava.nativeCopyToFile(copy, "assets:qlyAnalytics.plist"));
        byte[] bytes = qlUtilJava.smReadBytesFromFile(copy);
        assertArrayEquals(qlUtilJava.smReadBytesFromFile("assets:qlyAnalytics.plist"), bytes);
        // The copied bytes parse as a plist dictionary whose top level holds a Firebase entry.
        NSDictionary settings = qlUtilJava.smGetDictionaryFromData(bytes);
        assertTrue(settings.containsKey("Firebase"));

        String backup = docs + "/backup/analytics.plist";
        assertTrue(qlUtilJava.nativeCopyToFile(backup, copy));
        assertArrayEquals(bytes, qlUtilJava.smReadBytesFromFile(backup));
        assertTrue(qlUtilJava.nativeCheckFileExtentionAtPath(backup, "plist"));
        // With a double suffix only the last part is matched, so save.tar.gz counts as gz.
        assertTrue(qlUtilJava.nativeCheckFileExtentionAtPath(docs + "/save.tar.gz", "gz"));
        // The dot in the v1.2 folder does not make readme a plist file.
        assertFalse(qlUtilJava.nativeCheckFileExtentionAtPath(docs + "/v1.2/readme", "plist"));

        // Deleting answers true once and false when the file is already gone; creating a folder
        // that already exists answers false.
        assertTrue(qlUtilJava.nativeDeleteFile(backup));
        assertFalse(qlUtilJava.nativeCheckIfFileExistsAtPath(backup));
        assertFalse(qlUtilJava.nativeDeleteFile(backup));
        assertTrue(qlUtilJava.nativeCreateDirectoryAtPath(docs + "/a/b"));
        assertTrue(new File(docs + "/a/b").isDirectory());
        assertFalse(qlUtilJava.nativeCreateDirectoryAtPath(docs + "/a/b"));
    }

    @Test
    public void missingFilesAndBadInputAnswerFalseOrNull() throws Exception {
        // raw: paths, missing files, null paths and a folder that cannot be made all answer false
        // or null instead of throwing.
        assertFalse(qlUtilJava.nativeCheckIfFileExistsAtPath("raw:music.ogg"));
        assertNull(qlUtilJava.smReadBytesFromFile("raw:music.ogg"));
        assertFalse(qlUtilJava.nativeCopyToFile(docs + "/music.ogg", "raw:music.ogg"));
        assertFalse(qlUtilJava.nativeCheckIfFileExistsAtPath("assets:none.plist"));
        assertNull(qlUtilJava.smReadBytesFromFile("assets:none.plist"));
        assertNull(qlUtilJava.smReadBytesFromFile(docs + "/none"));
        assertFalse(qlUtilJava.nativeCopyToFile(docs + "/copy", docs + "/none"));
        assertFalse(qlUtilJava.nativeCheckIfFileExistsAtPath(null));
        assertNull(qlUtilJava.smReadBytesFromFile(null));
        assertFalse(qlUtilJava.nativeCopyToFile(null, docs + "/none"));
        assertFalse(qlUtilJava.nativeCheckFileExtentionAtPath("noext", "png"));
        assertFalse(qlUtilJava.nativeCheckFileExtentionAtPath(null, "png"));
        assertFalse(qlUtilJava.nativeCreateDirectoryAtPath("/data"));
        assertFalse(qlUtilJava.nativeCreateDirectoryAtPath(null));
        // Both null and empty data give no dictionary.
        assertNull(qlUtilJava.smGetDictionaryFromData(null));
        assertNull(qlUtilJava.smGetDictionaryFromData(new byte[0]));

        // Without a context there is no documents path, and asset reads fail even for an asset
        // that exists.
        qlUtilJava.smSetContext(null);
        assertNull(qlUtilJava.nativeGetDocsPath());
        assertFalse(qlUtilJava.nativeCheckIfFileExistsAtPath("assets:qlyAnalytics.plist"));
        assertNull(qlUtilJava.smReadBytesFromFile("assets:qlyAnalytics.plist"));
    }

    @Test
    public void appNameVersionLanguageAndBanner() {
        // Under Robolectric these come from the test app's package: name qdlib, full name
        // com.meltetra.qdlib, version 1.0, and the default English locale.
        assertEquals("qdlib", qlUtilJava.nativeGetBundleAppName());
        assertEquals("com.meltetra.qdlib", qlUtilJava.smGetBundleAppFullName());
        assertEquals("1.0", qlUtilJava.nativeGetBundleAppVersion());
        assertEquals("en", qlUtilJava.nativeGetSystemLanguage());
        qlUtilJava.nativeShowVersao();
        // nativeShowVersao logs under an empty tag, and only a fragment of its text is matched.
        assertTrue(Host.logged("", "Info for project:org.cocos2dx.lib"));

        // Parts compare as numbers, so 10 beats 9 in the third place, where a text comparison
        // would not; 1.2 ranks below 1.2.0, so a missing part is not read as zero.
        assertEquals(1, qlUtilJava.smCompareVersion("1.2.10", "1.2.9"));
        assertEquals(-1, qlUtilJava.smCompareVersion("1.2", "1.2.0"));
        assertEquals(0, qlUtilJava.smCompareVersion("2.0", "2.0"));

        // With no context the name falls back to sem_nome, while the version still reads 1.0.
        qlUtilJava.smSetContext(null);
        assertEquals("sem_nome", qlUtilJava.nativeGetBundleAppName());
        assertEquals("1.0", qlUtilJava.nativeGetBundleAppVersion());
    }

    @Test
    public void otherAppsAreFoundOpenedAndListed() {
        // Only the installed package is found, and null answers false.
        Host.installApp("com.meltetra.ispider");
        assertTrue(qlUtilJava.smCheckIfAppIsInstalled("com.meltetra.ispider"));
        assertFalse(qlUtilJava.smCheckIfAppIsInstalled("com.meltetra.snake"));
        assertFalse(qlUtilJava.smCheckIfAppIsInstalled(null));
        // Opening starts the package's launch activity; an unknown package answers false and
        // starts nothing, which shows as a null next activity because the previous assertion
        // already took the first one.
        assertTrue(qlUtilJava.smOpenPackage("com.meltetra.ispider"));
        assertEquals("com.meltetra.ispider", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(qlUtilJava.smOpenPackage("com.meltetra.snake"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The list is logged as package=flag pairs joined by &, with 1 only for installed apps;
        // the two assertions match separate parts of that text.
        qlUtilJava.nativeGetUrlTypesList();
        assertTrue(Host.logged("qlUtilJava", "com.meltetra.ipaciencia=0&com.meltetra.ispider=1&com.meltetra.ifreecell=0&"));
        assertTrue(Host.logged("qlUtilJava", "&com.meltetra.snake=0"));
    }

    @Test
    public void deviceAndScreen() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The default Robolectric screen is 320 by 470, and the diagonal is in inches, hypot(width
        // / xdpi, height / ydpi): at 160 dpi on both axes that is hypot(2, 2.94), about 3.55.
        float[] size = qlUtilJava.nativeGetScreenSize();
        assertArrayEquals(new float[] {320, 470}, size, 0);
        assertEquals(Math.hypot(320 / metrics.xdpi, 470 / metrics.ydpi), qlUtilJava.nativeGetScreenDiagonalSize(), 0.001);
        assertEquals(metrics.densityDpi, qlUtilJava.nativeGetDpi(), 0);
        assertEquals(metrics.density, qlUtilJava.nativeGetScale(), 0);
        // dp to px multiplies by the display density, so 16 dp at density 2 gives 32 px, and
        // smPxToDp divides it back to 16.
        assertEquals(16 * metrics.density, qlUtilJava.smDpToPx(16), 0);
        assertEquals(16, qlUtilJava.smPxToDp(qlUtilJava.smDpToPx(16)), 0);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, qlUtilJava.smGetScreenOrientation());
        assertTrue(qlUtilJava.smGetActionBarHeight() > 0);
        assertTrue(qlUtilJava.smGetStatusBarHeight() > 0);
        assertFalse(qlUtilJava.smCheckIfAppIsInImmmersiveMode());

        assertFalse(qlUtilJava.smIsTablet());
        // smIsTablet is expected true only after both an xlarge landscape configuration and a
        // phone type of none are set, and the orientation then reads as landscape.
        RuntimeEnvironment.setQualifiers("xlarge-land");
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertTrue(qlUtilJava.smIsTablet());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, qlUtilJava.smGetScreenOrientation());

        assertTrue(qlUtilJava.smIsNetworkAvailable());
        // Removing every network makes the availability check false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        assertFalse(qlUtilJava.smIsNetworkAvailable());

        // The three counts are total, free and available blocks; the expected megabytes use the
        // 1000 available blocks in long arithmetic, so with 4096-byte blocks 4096000 / 1048576
        // gives 3.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 2000, 1000);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE / 1048576, qlUtilJava.nativeGetFreeDiskspace(true));
        // External memory reads as unavailable until the external storage state is MEDIA_MOUNTED.
        assertFalse(qlUtilJava.smExternalMemoryAvailable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(qlUtilJava.smExternalMemoryAvailable());
    }

    @Test
    public void storagePermissionsAreCheckedAndRequested() {
        // Access needs both storage permissions; before they are granted, a request goes out with
        // request code 2909.
        assertFalse(qlUtilJava.smIsAllowedReadWriteInExternalMemory());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        qlUtilJava.smRequestReadWritePermissions();
        assertEquals(2909, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(qlUtilJava.smIsAllowedReadWriteInExternalMemory());
    }

    @Test
    public void logLevelsFollowTheDebugState() {
        // While debug is on, all four levels write their printf-formatted text under the qLibAds
        // tag.
        assertTrue(qlUtilJava.smIsDebug());
        qlUtilJava.ILog("info %d", 1);
        qlUtilJava.DLog("debug %d", 2);
        qlUtilJava.ELog("error %d", 3);
        qlUtilJava.Log("release %d", 4);
        for (String text : new String[] {"info 1", "debug 2", "error 3", "release 4"}) {
            assertTrue(text, Host.logged("qLibAds", text));
        }

        // The debug state follows the sticky battery broadcast: with the plug extra 0 it is false,
        // so DLog drops its line while Log still writes; plugged into AC it is true again, and
        // with no context it is false.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        assertFalse(qlUtilJava.smIsDebug());
        qlUtilJava.DLog("hidden");
        qlUtilJava.Log("shown");
        assertFalse(Host.logged("qLibAds", "hidden"));
        assertTrue(Host.logged("qLibAds", "shown"));

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(qlUtilJava.smIsDebug());
        qlUtilJava.smSetContext(null);
        assertFalse(qlUtilJava.smIsDebug());
    }
}
