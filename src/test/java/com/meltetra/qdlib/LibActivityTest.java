/*
 * Checks the game activity's observable behaviour under Robolectric. Each test starts from a fresh
 * launch and calls the static LibActivity entry points the native side would call. It idles the
 * main looper where the effect is posted, then asserts on views, dialogs, started intents and
 * preferences.
 */
package com.meltetra.qdlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibActivityTest {
    private ActivityController<CardsLibPGActivity> controller;
    private CardsLibPGActivity activity;
    private View surface;

    @Before
    public void launch() {
        controller = Host.launch(CardsLibPGActivity.class);
        activity = controller.get();
        // The content view's first child is the rendering surface; the overlays sit in a later
        // child.
        surface = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static AlertDialog latestDialog() {
        // Dialogs are shown from posted work, so the looper runs first.
        Host.idle(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks through the button so the dialog's own listener runs, then lets its posted work
     * finish.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle(100);
    }

    @Test
    public void launchShowsTheSplashOverTheSurface() {
        assertSame(activity.splashLayout, activity.layout.getChildAt(0));
        assertTrue(surface instanceof GLSurfaceView);
        assertSame(activity.layout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1));

        // CardsLibActivity is checked the same way, so both launchable classes start with the
        // splash on top.
        CardsLibActivity plain = Host.launch(CardsLibActivity.class).get();
        assertSame(plain.splashLayout, plain.layout.getChildAt(0));
    }

    @Test
    public void finishLoadingRemovesTheSplash() {
        LibActivity.onNativeFinishLoading();
        // The flag is set synchronously, before any idle, while removing the splash needs the
        // posted work to run.
        assertTrue(activity.flagCocosLoaded);
        LibActivity.onFinishLoading();
        Host.idle(100);
        assertEquals(0, activity.layout.getChildCount());
        assertNull(activity.splashLayout);
    }

    @Test
    public void orientationLockIsSavedAndRestoredOnTheNextLaunch() {
        Runnable[] locks = {LibActivity::setOrientationLockPortrait, LibActivity::setOrientationLockLandscape,
                LibActivity::setOrientationLockFree};
        // The stored integer differs from the requested orientation constant, so both are checked
        // for each lock.
        int[] saved = {17001, 17002, 17000};
        int[] requested = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR};
        for (int i = 0; i < locks.length; i++) {
            locks[i].run();
            assertEquals(requested[i], activity.getRequestedOrientation());
            assertEquals(saved[i], activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                    .getInt("varOrientationToPost", 0));
            // A full teardown and relaunch proves the lock is read back from the preferences, not
            // kept in the old instance.
            controller.pause().stop().destroy();
            launch();
            assertEquals(requested[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void rotationResizesTheOverlaysToTheSurface() {
        // Opened first, so the games overlay exists to be resized along with the layout and
        // splash.
        LibActivity.onGames();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.idle(1000);
        int width = surface.getWidth();
        int height = surface.getHeight();
        // Confirms the rotation took effect before sizes are compared; the splash is still present
        // because loading never finished.
        assertTrue(width > height);
        for (View view : new View[] {activity.layout, activity.splashLayout, activity.vwGames}) {
            assertEquals(width, view.getLayoutParams().width);
            assertEquals(height, view.getLayoutParams().height);
        }
    }

    @Test
    public void gamesViewListsInstalledSiblingsAndCloses() {
        Host.installApp("com.meltetra.ispider");
        Host.installApp("com.meltetra.ipyramid");
        LibActivity.onGames();
        Host.idle(100);
        View games = activity.vwGames;
        assertSame(activity.layout, games.getParent());
        assertEquals(surface.getWidth(), games.getLayoutParams().width);
        WebView web = games.findViewById(R.id.webViewJogos);
        // The page's query lists each installed package followed by =1&.
        assertEquals("https://studio.example/games/?com.meltetra.ispider=1&com.meltetra.ipyramid=1&",
                shadowOf(web).getLastLoadedUrl());

        // A second onGames while the view is open reuses it instead of stacking another.
        LibActivity.onGames();
        Host.idle(100);
        assertSame(games, activity.vwGames);

        games.findViewById(R.id.buttonCloseWebView).performClick();
        assertNull(activity.vwGames);
        assertEquals(-1, activity.layout.indexOfChild(games));

        LibActivity.onGames();
        Host.idle(100);
        LibActivity.caNCloseGamesView();
        Host.idle(100);
        assertNull(activity.vwGames);

        LibActivity.onGames();
        // Pausing closes the overlay at once, without an idle.
        controller.pause();
        assertNull(activity.vwGames);
    }

    @Test
    public void gamesViewLinksOpenAppsTheMarketOrLoadInPlace() {
        Host.installApp("com.meltetra.ispider");
        LibActivity.onGames();
        Host.idle(100);
        WebView web = activity.vwGames.findViewById(R.id.webViewJogos);
        // The client is called directly, as the WebView would for each link; true means the link
        // was handled.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link to an installed app starts that app's launch activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://studio.example/app/com.meltetra.ispider"));
        assertEquals("com.meltetra.ispider", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.meltetra.ifreecell"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.meltetra.ifreecell", market.getDataString());

        // A link to an app that is not installed loads in place and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://studio.example/app/com.meltetra.ifreecell"));
        assertEquals("https://studio.example/app/com.meltetra.ifreecell", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here on, starting an activity that nothing resolves throws. The market link then
        // falls back to the store's web page, loaded in the view.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.meltetra.ifreecell"));
        assertEquals("http://play.google.com/store/apps/details?id=com.meltetra.ifreecell", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gamesViewLoadErrorShowsADialogThatCloses() {
        LibActivity.onGames();
        Host.idle(100);
        WebView web = activity.vwGames.findViewById(R.id.webViewJogos);
        // Calls the error callback directly with the failing page's URL, as the WebView would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://studio.example/games/?");
        AlertDialog error = latestDialog();
        assertEquals(activity.getString(R.string.STR_WEBVIEW), shadowOf(error).getMessage());

        click(error, DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.vwGames);
        // The exit dialog still appears afterward, so the error dialog leaves nothing blocking
        // later ones.
        LibActivity.nativeFinish();
        assertEquals(activity.getString(R.string.STR_SAIRAPP), shadowOf(latestDialog()).getMessage());
    }

    @Test
    public void helpOpensTheHelpPage() {
        LibActivity.onHelp();
        Host.idle(100);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://studio.example/help/", help.getDataString());
    }

    @Test
    public void exitDialogShowsOnceAndItsAnswersAct() {
        LibActivity.nativeFinish();
        AlertDialog exit = latestDialog();
        assertEquals(activity.getString(R.string.STR_SAIRAPP), shadowOf(exit).getMessage());
        LibActivity.nativeFinish();
        // A second request while the dialog is up returns the same dialog, so only one shows at a
        // time.
        assertSame(exit, latestDialog());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // Clearing the flags first lets the later check show that the negative answer sets the
        // surface's system UI flags again.
        surface.setSystemUiVisibility(0);
        LibActivity.nativeFinish();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNotEquals(0, surface.getSystemUiVisibility());

        surface.setSystemUiVisibility(0);
        LibActivity.nativeFinish();
        // Cancelling, as the back key or a tap outside would, gets the same flag restore as the
        // negative answer.
        latestDialog().cancel();
        Host.idle(100);
        assertNotEquals(0, surface.getSystemUiVisibility());

        LibActivity.nativeFinish();
        exit = latestDialog();
        controller.pause();
        // Pausing dismisses an open exit dialog and drops the activity's reference to it.
        assertFalse(exit.isShowing());
        assertNull(activity.varExitAlertDialog);
    }

    @Test
    public void backKeyIsHandedToTheSurface() {
        // Both handlers return false, so the key is left for the surface and the activity keeps
        // running.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void supportEmailOpensAChooserOrSaysThereIsNoClient() {
        LibActivity.nativeSendEmail();
        Host.idle(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"contact@studio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sup. Cards V:1.0", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body carries the OS level and device strings that Robolectric reports.
        assertEquals("OS:35\nD:robolectric robolectric\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, no email client resolves, so the chooser cannot start and a
        // toast says so instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LibActivity.nativeSendEmail();
        Host.idle(100);
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
