// Stand-in for Google's User Messaging Platform: a plain consent dialog while no answer is stored.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        // Google's UMP shows a form only where consent is required; this stub shows its dialog in
        // every region until an answer is stored.
        if (information.canRequestAds()) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May this app use your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    information.store(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    information.store(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
