// Stand-in for the TradPlus ad SDK: set-up, the GDPR check (by the configuration's country) and its
// notice dialog. No server is asked; listeners are called on the main thread, posted.
package com.tradplus.ads.open;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class TradPlusSdk {

    private static final List<String> EEA_AND_UK = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");
    private static final String PREFS = "tradplus_gdpr";
    private static final String FIRST_SHOW = "first_show";

    private static TPGDPRListener gdprListener;
    private static boolean initialised = false;

    public interface TPGDPRListener {
        void success(String msg);

        void failed(String errormsg);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        gdprListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        initialised = true;
        final TPGDPRListener listener = gdprListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.failed("no app id");
            } else {
                listener.success("GDPR information obtained");
            }
        });
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static boolean isEUTraffic(Context context) {
        return EEA_AND_UK.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public static boolean isFirstShowGDPR(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(FIRST_SHOW, false);
    }

    public static void setIsFirstShowGDPR(Context context, boolean shown) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(FIRST_SHOW, shown).apply();
    }

    /** Level 0: personal data may be uploaded; level 1: it may not. */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        new AlertDialog.Builder(context)
                .setTitle("Data upload")
                .setMessage("Ads may use your data. Privacy policy: " + url)
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> listener.onAuthResult(0))
                .setNegativeButton("Decline", (dialog, which) -> listener.onAuthResult(1))
                .show();
    }
}
