/*
 * Robolectric tests that launch CustomUnityPlayerActivity through its lifecycle and check its view
 * layering, its static current-activity reference, SDK set-up, and its helpers for vibration,
 * network state, orientation and version code. Each test builds a new activity with setup(), which
 * runs create, start and resume, so every helper is called on a resumed activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    /**
     * Builds the activity without a launch Intent and drives it to resumed with setup(), returning
     * the instance.
     */
    private static CustomUnityPlayerActivity start() {
        return Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void launcherStartsUnityPlayerWithSplashContainerOverItAndSdks() throws Exception {
        // Resolves the launcher activity as the home screen would, by an ACTION_MAIN plus
        // CATEGORY_LAUNCHER Intent limited to this package. The test fails if the manifest names
        // no such activity, and asSubclass throws if it is not a CustomUnityPlayerActivity
        // subclass.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        CustomUnityPlayerActivity activity = (CustomUnityPlayerActivity) Robolectric
                .buildActivity(Class.forName(name).asSubclass(CustomUnityPlayerActivity.class), launch).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expected layering: the Unity player is the first child of the content frame, and
        // frameLayout is the player's last child, so it draws above the player and fills it in
        // both directions.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity.frameLayout, activity.mUnityPlayer.getChildAt(activity.mUnityPlayer.getChildCount() - 1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.frameLayout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.frameLayout.getLayoutParams().height);
        // Setup is expected to publish the activity in the static currentActivity, start crash
        // reporting with SDKID's Bugly id, and initialise TradPlus, with tpIsInit recording it.
        assertSame(activity, CustomUnityPlayerActivity.currentActivity);
        assertEquals(SDKID.BuglyId, CrashReport.getAppID());
        assertTrue(TradPlusSdk.isInitialised());
        assertTrue(activity.tpIsInit);
    }

    @Test
    public void doVibratorVibratesOnUiThreadAfterOnStart() {
        start().doVibrator(300);
        // The main looper is idled because the vibration may be posted to the UI thread; read
        // before idling, the shadow could still report no vibration.
        shadowOf(Looper.getMainLooper()).idle();
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void isNetworkConnectedFollowsTheActiveNetwork() {
        CustomUnityPlayerActivity activity = start();
        // Robolectric starts with a connected active network, so the first check is true; clearing
        // the active NetworkInfo must make the activity report no connection.
        assertTrue(activity.IsNetworkConnected());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(activity.IsNetworkConnected());
    }

    @Test
    @Config(qualifiers = "land")
    public void initOrientationSwitchesOnlyPortraitToLandscape() {
        CustomUnityPlayerActivity activity = start();
        // Under the land qualifier InitOrientation leaves the request UNSPECIFIED; after the
        // configuration switches to port, the same activity is asked again and must request
        // LANDSCAPE.
        activity.InitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("port");
        activity.InitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void getVersionCodeGivesTheManifestsCodeOrZero() {
        CustomUnityPlayerActivity activity = start();
        // The manifest's versionCode comes back as the string "3", and a package name that the
        // PackageManager does not know gives "0" instead of an exception.
        assertEquals("3", CustomUnityPlayerActivity.getVersionCode(activity));
        // The anonymous ContextWrapper overrides only the package name, so every other call still
        // reaches the activity.
        assertEquals("0", CustomUnityPlayerActivity.getVersionCode(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.example.unknown";
            }
        }));
    }
}
