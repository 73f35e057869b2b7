/*
 * Robolectric tests of the activity's ad start-up: the TradPlus GDPR notice, the UMP consent
 * dialog, the splash ad with its timed re-show in the foreground, and the two switches that
 * suppress it. They drive activities through ActivityController and the main looper's fake clock,
 * find dialogs by message text, answer them with the positive button, and count splash callbacks
 * in the UnitySplash log tag. SharedPreferences written by the activity and by the SDK classes
 * decide whether a dialog comes back on a later launch within the same test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** GDPR notice, UMP consent, the splash ad and its suppression, through the activity. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * POLICY is the policy address that TradPlusSdk.showUploadDataNotifyDialog prints in its
     * message; CONSENT is part of the UMP consent dialog's question.
     */
    private static final String POLICY = "file:////android_asset/privacy_policy_setting";
    private static final String CONSENT = "personalised ads";

    /**
     * Each call creates a new activity instance. The preferences that earlier instances stored
     * carry over to it within the test.
     */
    private static ActivityController<CustomUnityPlayerActivity> launch() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        waitForLoad();
        return controller;
    }

    /** A splash load takes the stand-in a second. */
    private static void waitForLoad() {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // so a task posted with a delay of more than one second stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Launches with one SDKID id emptied, then puts it back. */
    private static void launchWithEmpty(String id) throws Exception {
        // getField finds only public fields, and set needs the field not to be final. The finally
        // block puts the id back even if launch throws, so later tests see the real id.
        Field field = SDKID.class.getField(id);
        Object value = field.get(null);
        field.set(null, "");
        try {
            launch();
        } finally {
            field.set(null, value);
        }
    }

    /**
     * Searches every dialog shown since the test began and skips dismissed ones; it returns the
     * first whose message contains text, or null. Each shown dialog must have a message view.
     */
    private static AlertDialog dialogSaying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message.getText().toString().contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void answer(AlertDialog dialog) {
        // Clicking runs the button's listener; the idle then runs anything that listener posted to
        // the main thread.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String message) {
        // The log is not cleared between launches in a test, so counts add up across them.
        return ShadowLog.getLogsForTag("UnitySplash").stream().filter(log -> log.msg.startsWith(message)).count();
    }

    private static void backToForeground(ActivityController<CustomUnityPlayerActivity> controller) {
        // Sends the activity to the background and back, the path through onStart where a pending
        // splash can be shown.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As after an earlier launch, whose InitUMPSDK stored isAuthorizationShowed. */
    private static void launchedBefore() {
        // commit() writes synchronously, so the flag is stored before the next activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyUMPState", Context.MODE_PRIVATE).edit()
                .putBoolean("isAuthorizationShowed", true).commit();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprNoticeInEuIsAskedOnce() {
        // de-rDE gives the configuration country DE, which TradPlusSdk.isEUTraffic counts, so the
        // notice appears; once it is accepted, neither the current screen nor a second launch
        // shows it again.
        launch();
        answer(dialogSaying(POLICY));
        assertNull(dialogSaying(POLICY));
        launch();
        assertNull(dialogSaying(POLICY));
    }

    @Test
    public void gdprNoticeOutsideEuOnlyWhenTheCheckFails() throws Exception {
        // The default country is outside the list, so no notice shows. An empty TpAppId makes
        // TradPlusSdk.initSdk call the GDPR listener's failed, and the activity is then expected
        // to show the notice.
        launch();
        assertNull(dialogSaying(POLICY));
        launchWithEmpty("TpAppId");
        assertNotNull(dialogSaying(POLICY));
    }

    @Test
    public void consentIsAskedOnFirstLaunchOnlyAndThenTheSplashShows() {
        // The splash must wait for the consent answer: no impression before it, one after. The
        // second launch shows no consent dialog and adds the second impression.
        launch();
        assertEquals(0, logged("onAdImpression"));
        answer(dialogSaying(CONSENT));
        assertEquals(1, logged("onAdImpression"));
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("MyUMPState", Context.MODE_PRIVATE).getBoolean("isAuthorizationShowed", false));

        launch();
        assertNull(dialogSaying(CONSENT));
        assertEquals(2, logged("onAdImpression"));
    }

    @Test
    public void splashLoadedAfterTheConsentAnswerShowsInTheForegroundOnceTheWindowEnds() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        // Consent is answered before the load finishes, yet the loaded splash stays hidden until
        // needShowSplashAd is set, here by hand, and the next return to the foreground shows it.
        answer(dialogSaying(CONSENT));
        waitForLoad();
        assertEquals(0, logged("onAdImpression"));
        controller.get().needShowSplashAd = true; // as when the 20-second window ends
        backToForeground(controller);
        assertEquals(1, logged("onAdImpression"));
    }

    @Test
    public void splashHoldsFor20SecondsThenReshowsInForegroundAndClosingClearsIt() throws Exception {
        // launchedBefore skips the consent dialog, so the splash shows on the first launch and
        // closes within six more seconds of fake time.
        launchedBefore();
        ActivityController<CustomUnityPlayerActivity> controller = launch();
        CustomUnityPlayerActivity activity = controller.get();
        assertEquals(1, logged("onAdImpression"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, logged("onAdClosed"));

        // After focus loss and a second of fake time a splash is ready again. Returning to the
        // foreground before needShowSplashAd is set must not show it.
        controller.windowFocusChanged(false);
        waitForLoad();
        assertTrue(activity.tpSplash.isReady());
        backToForeground(controller);
        assertEquals(1, logged("onAdImpression"));

        // The flag is awaited on the wall clock, not the looper's fake clock: the loop polls every
        // 100 ms for up to 25 seconds, which is more than the 20-second hold.
        long deadline = System.currentTimeMillis() + 25_000;
        while (!activity.needShowSplashAd && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        backToForeground(controller);
        assertEquals(2, logged("onAdImpression"));
        // The re-shown ad must sit in frameLayout as a TextView reading "Ad". Six more seconds of
        // fake time close it and must leave the container empty.
        assertEquals("Ad", ((TextView) activity.frameLayout.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, activity.frameLayout.getChildCount());
    }

    @Test
    public void failedSplashLoadIsLogged() throws Exception {
        // An empty TpSpId must fail the splash load, and the failure must be logged once with the
        // reason "no splash unit id".
        launchWithEmpty("TpSpId");
        assertEquals(1, logged("onAdLoadFailed: no splash unit id"));
    }

    @Test
    public void suppressedSplashShowsNeitherOnLoadNorOnStart() {
        launchedBefore();
        // One pass uses the removed-ad switch and the other the reward-or-interstitial switch.
        // Each is set before setup, so neither the start-up load nor a return to the foreground
        // may show the splash. Clearing both lets the next return to the foreground show it.
        for (boolean removed : new boolean[] {true, false}) {
            ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class);
            CustomUnityPlayerActivity activity = controller.get();
            if (removed) {
                activity.IsRemovedSpAd(true);
            } else {
                activity.IsPlayingRewardAdOrInsertAd(true);
            }
            controller.setup();
            waitForLoad();
            backToForeground(controller);
            assertEquals(0, logged("onAdImpression"));

            activity.IsRemovedSpAd(false);
            activity.IsPlayingRewardAdOrInsertAd(false);
            backToForeground(controller);
            assertEquals(1, logged("onAdImpression"));
            // Clearing the log resets logged() counts for the next pass.
            ShadowLog.clear();
        }
    }
}
