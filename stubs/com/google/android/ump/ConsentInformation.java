// Stand-in for Google's User Messaging Platform: the app's consent answer, kept in SharedPreferences.
// There is no server: an update request always succeeds, posted on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String ANSWER = "answer";

    private final SharedPreferences prefs;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return prefs.contains(ANSWER);
    }

    void store(boolean consented) {
        prefs.edit().putBoolean(ANSWER, consented).apply();
    }

    public void reset() {
        prefs.edit().remove(ANSWER).apply();
    }
}
