/*
 * Robolectric run that starts the app as a launch does and prints what it sees instead of
 * asserting. It resolves the launcher activity and sets it up. It then calls by reflection each
 * public no-argument method of UnityCallAndroid, and next a set of activity helpers, printing each
 * result. Dialogs and the view tree are printed before and after ten seconds of fake main-thread
 * time, followed by the UnitySplash log.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Starts the program as Android does: the launcher activity from the manifest, then the calls that
 * the game's C# makes, printing each result and what the screen holds. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("launcher activity: " + launcher.activityInfo.name);
        // asSubclass throws if the launcher class is not an Activity, and the cast on the next
        // line fails unless it is a CustomUnityPlayerActivity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        CustomUnityPlayerActivity activity = (CustomUnityPlayerActivity) Robolectric.buildActivity(type, launch).setup().get();
        // Idling runs the tasks posted during setup, so the first print includes the dialogs and
        // views they create.
        shadowOf(Looper.getMainLooper()).idle();
        printScreen(activity);

        // invoke(null) works only for static methods. getDeclaredMethods returns methods in no
        // fixed order, so the printed order can differ between runs.
        for (Method call : UnityCallAndroid.class.getDeclaredMethods()) {
            if (Modifier.isPublic(call.getModifiers()) && call.getParameterCount() == 0) {
                System.out.println(call.getName() + ": " + call.invoke(null));
            }
        }
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        UnityCallAndroid.DoVibrator(200);
        // The Vibrator shadow keeps only the latest duration, so each print is read straight after
        // its own call.
        System.out.println("DoVibrator(200): vibrated ms " + shadowOf(vibrator).getMilliseconds());
        activity.doVibrator(300);
        System.out.println("doVibrator(300): vibrated ms " + shadowOf(vibrator).getMilliseconds());
        System.out.println("IsNetworkConnected: " + activity.IsNetworkConnected());
        activity.InitOrientation();
        System.out.println("InitOrientation: requested orientation " + activity.getRequestedOrientation());
        System.out.println("getVersionCode: " + CustomUnityPlayerActivity.getVersionCode(activity));
        activity.IsPlayingRewardAdOrInsertAd(false);
        activity.IsRemovedSpAd(false);
        // Both splash switches are cleared first. Ten seconds of fake time then let a pending
        // splash load and show before the second screen print.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        printScreen(activity);
        ShadowLog.getLogsForTag("UnitySplash").forEach(log -> System.out.println("log: " + log.msg));
    }

    private static void printScreen(Activity activity) {
        // Only dialogs still showing are printed, using the text of their message view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
        }
        printView(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void printView(View view, String indent) {
        // Prints each view's class, its size in pixels and, for a TextView, its quoted text. It
        // then recurses into the children with two more spaces of indent, so the print shows the
        // nesting.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
