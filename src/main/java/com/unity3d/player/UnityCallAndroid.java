/*
 * Static helpers, called from Unity, that return device, app and network details. Most go through
 * the blankj Utils.getApp() application context and DeviceUtils. DoVibrator uses
 * CustomUnityPlayerActivity.currentActivity, when set, to vibrate on its UI thread.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UnityCallAndroid {

    /**
     * Fetched lazily on the first DoVibrator call and then reused.
     */
    static private Vibrator vibrator;

    public static int GetAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetDeviceId() {
        return DeviceUtils.getUniqueDeviceId();
    }

    public static String GetState() {
        // Uses the JVM default locale, whereas GetCountry reads the resources' configuration
        // locale; either can be an empty string.
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns "" when there is no app context, "wifi" or "mobile" for those connected types, ""
     * for other connected types such as ethernet, and "notReachable" when nothing is connected.
     */
    public static String GetNetwork() {

        if (Utils.getApp() == null)
            return "";
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "";
        }

        return "notReachable";
    }

    public static void DoVibrator(int milliseconds){
        if (vibrator == null){
            vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // With an activity, the vibration is posted to the UI thread after a hasVibrator check;
        // without one, it runs on the calling thread with no check.
        if (CustomUnityPlayerActivity.currentActivity != null){
            CustomUnityPlayerActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(milliseconds);
                    }
                }
            });
        }else{
            vibrator.vibrate(milliseconds);
        }
    }

    public static boolean IsDeviceRooted() {

        return DeviceUtils.isDeviceRooted();
    }

    public static boolean IsEmulator() {

        return DeviceUtils.isEmulator();
    }

    public static boolean IsTablet() {

        return DeviceUtils.isTablet();
    }

    /**
     * Looks up the label resource id; if the label is not a resource (labelRes 0), the exception
     * is caught and null is returned.
     */
    public static String GetAppName() {
        try {
            PackageManager packageManager = Utils.getApp().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getApp().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;

            return Utils.getApp().getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String GetPhoneBrand() {
        return Build.BRAND;
    }

    public static String GetPhoneModel() {
        return Build.MODEL;
    }

    public static String GetBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String GetDeviceManu() {
        return Build.MANUFACTURER;
    }

    public static int GetWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int GetHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns null if the service is missing or the lookup throws; it can also be an empty string
     * when no operator is registered.
     */
    public static String GetProvider() {
        String providerName = null;

        TelephonyManager tm;

        try {
            tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) providerName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return providerName;
    }

    public static String GetCountry() {
        return Utils.getApp().getResources().getConfiguration().locale.getCountry();
    }

    public static String GetLanguage() {
        return Utils.getApp().getResources().getConfiguration().locale.getLanguage();
    }

    public static String GetDeviceBoard() {
        // Formats the ABI array as one string, e.g. "[arm64-v8a, armeabi-v7a]".
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    /**
     * Looks only at the "wlan0" interface and returns null when it is absent or has no hardware
     * address.
     */
    public static String GetMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = networkInterface.getHardwareAddress();

                if (macBytes == null) {
                    return null;
                }

                StringBuilder result = new StringBuilder();

                for (byte macByte : macBytes) {
                    // %02X prints each byte as two unsigned hex digits, e.g. 0x0A and -1 give
                    // "0A:FF:", and the trailing colon is then removed.
                    result.append(String.format("%02X:", macByte));
                }

                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }

                return result.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
