/*
 * Robolectric tests of UnityCallAndroid's static device queries. Each fact is set through
 * Robolectric shadows, Build fields, the configuration qualifier or the JVM locale, and then read
 * back through its getter. Network type is checked by swapping the active NetworkInfo, and
 * DoVibrator by calling it from a thread other than main and watching when the vibration happens.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.NetworkInterface;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnityCallAndroidTest {

    /** Each test has a new Application; a real process has one, which Utils keeps. */
    @Before
    public void oneApplication() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    private static void network(NetworkInfo info) {
        // Replaces the network that ConnectivityManager reports as active; null means no active
        // network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        // A connected, available NetworkInfo of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    @Config(qualifiers = "fr-rCA-w600dp-h960dp-large-xhdpi")
    public void deviceFactsComeFromBuildConfigurationAndServices() throws Exception {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Rocket 5");
        ShadowBuild.setVersionRelease("15.1");
        ShadowBuild.setManufacturer("Acme Devices");
        // SUPPORTED_ABIS is final, so it is set through ReflectionHelpers. GetDeviceBoard is
        // expected to format the array as Arrays.toString does.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a", "x86_64"});
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier One");
        // GetState must follow the JVM default locale, not the configuration: JAPAN gives "JP"
        // although the configuration country is CA. The finally block restores the default for
        // later tests.
        Locale jvmLocale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("JP", UnityCallAndroid.GetState());
        } finally {
            Locale.setDefault(jvmLocale);
        }

        assertEquals(Build.VERSION.SDK_INT, UnityCallAndroid.GetAndroidVersion());
        assertFalse(UnityCallAndroid.GetDeviceId().isEmpty());
        assertTrue(UnityCallAndroid.IsDeviceRooted()); // DeviceUtils finds the host's su
        // The test expects an emulator under Robolectric, and a tablet because of the large
        // qualifier.
        assertTrue(UnityCallAndroid.IsEmulator());
        assertTrue(UnityCallAndroid.IsTablet());
        assertEquals("Acme", UnityCallAndroid.GetPhoneBrand());
        assertEquals("Rocket 5", UnityCallAndroid.GetPhoneModel());
        assertEquals("15.1", UnityCallAndroid.GetBuildVersion());
        assertEquals("Acme Devices", UnityCallAndroid.GetDeviceManu());
        assertEquals("[arm64-v8a, x86_64]", UnityCallAndroid.GetDeviceBoard());
        assertEquals(1200, UnityCallAndroid.GetWidth());
        assertEquals(1920, UnityCallAndroid.GetHeight());
        // Country and language come from the configuration locale fr-CA, unlike GetState above.
        assertEquals("CA", UnityCallAndroid.GetCountry());
        assertEquals("fr", UnityCallAndroid.GetLanguage());
        assertEquals("Carrier One", UnityCallAndroid.GetProvider());
        // The app name must be the label "Program" from the app's resources.
        assertEquals("Program", UnityCallAndroid.GetAppName());
        // The MAC address depends on the host. With no wlan0 interface, or none with a hardware
        // address, the getter must return null; otherwise it must return six upper-case hex pairs
        // joined by colons.
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        if (wlan0 == null || wlan0.getHardwareAddress() == null) {
            assertNull(UnityCallAndroid.GetMacAddress());
        } else {
            assertTrue(UnityCallAndroid.GetMacAddress().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        }
    }

    @Test
    public void networkIsWifiMobileOtherOrNotReachable() {
        // Wi-Fi and mobile map to "wifi" and "mobile". Any other connected type, Ethernet here,
        // gives an empty string, and no active network gives "notReachable".
        network(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals("wifi", UnityCallAndroid.GetNetwork());
        network(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals("mobile", UnityCallAndroid.GetNetwork());
        network(connected(ConnectivityManager.TYPE_ETHERNET));
        assertEquals("", UnityCallAndroid.GetNetwork());
        network(null);
        assertEquals("notReachable", UnityCallAndroid.GetNetwork());
    }

    @Test
    public void doVibratorIsPostedToTheActivitysUiThread() throws Exception {
        // Setup creates the activity whose UI thread DoVibrator is expected to post to.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        Thread game = new Thread(() -> UnityCallAndroid.DoVibrator(250));
        game.start();
        game.join();
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // From a thread other than main, the request is only posted, so nothing vibrates until the
        // main looper is idled; after that the 250 ms vibration has run.
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }
}
