/*
 * Checks that an uncaught exception on a background thread, thrown after the activity has set up
 * crash reporting, reaches DBTSDKPlug as an app_exception event with exception_type 0, read back
 * from the DBTSDKPlug log tag.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashSendsAppExceptionEventThroughBuglyCallback() throws Exception {
        // Set before Bugly's init, so that Bugly chains to it instead of ending the JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // join returns only after the thread has ended, and the uncaught-exception handlers run
        // before that, so the event is logged by the time of the assert.
        crashing.join();

        assertTrue(ShadowLog.getLogsForTag("DBTSDKPlug").stream()
                .anyMatch(log -> log.msg.equals("onNewEvent app_exception {\"exception_type\":0}")));
    }
}
