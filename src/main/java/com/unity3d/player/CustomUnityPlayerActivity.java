/*
 * Unity host activity that, on creation, sets up Bugly crash reporting, registers a TradPlus GDPR
 * listener, reads a stored consent flag, starts TradPlus with a splash ad, and then runs the
 * Google UMP consent flow. That order matters: UMPLocalData must fill sharedPreferences before
 * InitUMPSDK writes to it, and initTradPlusSDK must create tpSplash before the consent callbacks
 * call showAd. Whether a splash is shown depends on shared flags. Two are set from outside through
 * public setters, isShowingSpAd is cleared when the ad closes, and needShowSplashAd is held false
 * for 20 seconds by StartSplashTimer. onStart shows a ready splash again on return to the
 * foreground, and onWindowFocusChanged reloads one when focus is lost.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dbtsdk.plug.unity.DBTSDKPlug;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.tencent.bugly.crashreport.CrashReport;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.serialization.JSONException;
import com.tradplus.ads.common.serialization.JSONObject;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {

    private static final String TAG = "UnitySplash";
    /**
     * Set in onCreate and read by UnityCallAndroid.DoVibrator to post vibrations onto this
     * activity's UI thread.
     */
    public static CustomUnityPlayerActivity currentActivity;
    private boolean isRemovedSpAd = false;
    private boolean isShowingSpAd = false;

    /**
     * Public and also set through IsPlayingRewardAdOrInsertAd; while true, neither onAdLoaded nor
     * onStart shows the splash.
     */
    public boolean isPlayingRewardAdOrInsertAd = false;

    private Vibrator vibrator;

    /**
     * Lets only the first successful splash load of this activity show from onAdLoaded; later
     * loads are shown only through onStart.
     */
    Boolean isFirstOpen = true;
    /**
     * Set at the end of initTradPlusSDK, so onWindowFocusChanged never touches tpSplash before it
     * exists.
     */
    Boolean tpIsInit = false;
    FrameLayout frameLayout;
    TPSplash tpSplash;

    Timer splashTimer = null;

    /**
     * Cleared by StartSplashTimer and set back by its timer thread, so there is a 20 second gap
     * between splash shows.
     */
    Boolean needShowSplashAd = true;

    /**
     * Loaded from preferences by UMPLocalData; false on a first install, because the stored
     * default is false.
     */
    boolean isAuthorizationShowed = false;
    SharedPreferences sharedPreferences;

    /**
     * All three are false, so no debug geography is set and the stored consent is never reset
     * unless these are changed.
     */
    boolean isUseEEA = false;
    boolean isUseTestDevice = false;
    boolean isResetUMP = false;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        currentActivity = this;

        initBugly();

        initTP_GDPR();
        UMPLocalData();
        initTradPlusSDK();
        InitUMPSDK();
    }

    public void InitOrientation(){
        Log.i("TestSYSDK", "InitOrientation0:" + getResources().getConfiguration().orientation);
        // A portrait start is switched to landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Log.i("TestSYSDK", "InitOrientation1:" + getResources().getConfiguration().orientation);
    }

    /**
     * Returns the package's integer versionCode as a decimal string, e.g. 37 gives "37".
     */
    public static String getVersionCode(Context ctx) {
        String versionCode = "0";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to "0".
        }
        return versionCode;
    }

    /**
     * Registers a crash callback so that, before Bugly handles a crash, an "app_exception" event
     * is sent through DBTSDKPlug.
     */
    public void initBugly(){

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType,
                                                          String errorType,
                                                          String errorMessage,
                                                          String errorStack) {
                // The returned map holds one fixed entry, no matter which crash occurred.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");

                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only the numeric crash type is sent, e.g. {"exception_type":0}; the error
                    // message and stack are not included.
                    jsonObject.put("exception_type", crashType);
                    DBTSDKPlug.onNewEvent("app_exception", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                                                           String errorType,
                                                           String errorMessage,
                                                           String errorStack) {
                try {
                    // UTF-8 is always supported, so the null branch is reached only if getBytes
                    // fails in some other way.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }

            }
        });
        CrashReport.initCrashReport(getApplicationContext(), SDKID.BuglyId, false, strategy);

    }

    /**
     * Registered before initTradPlusSDK calls initSdk. The data dialog appears for EEA traffic, or
     * whenever the lookup fails, and only while isFirstShowGDPR is false.
     */
    public void initTP_GDPR(){

        TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
            @Override
            public void success(String msg) {

                //Success to obtain GDPR-related information and get the status of whether it is an EEA user
                if (TradPlusSdk.isEUTraffic(CustomUnityPlayerActivity.this)){
                    // Only ask once.
                    if (!TradPlusSdk.isFirstShowGDPR(CustomUnityPlayerActivity.this)){
                        TradPlusSdk.showUploadDataNotifyDialog(CustomUnityPlayerActivity.this, new TradPlusSdk.TPGDPRAuthListener() {
                            @Override
                            public void onAuthResult(int level) {
                                // The flag is set whatever level the user picks, so the dialog is
                                // not shown again on later launches.
                                TradPlusSdk.setIsFirstShowGDPR(CustomUnityPlayerActivity.this,true);
                            }
                        }, "file:////android_asset/privacy_policy_setting");
                    }
                }
            }

            @Override
            public void failed(String errormsg) {
                //Failed to obtain GDPR-related information, assuming the status is EEA
                if (!TradPlusSdk.isFirstShowGDPR(CustomUnityPlayerActivity.this)){
                    TradPlusSdk.showUploadDataNotifyDialog(CustomUnityPlayerActivity.this, new TradPlusSdk.TPGDPRAuthListener() {
                        @Override
                        public void onAuthResult(int level) {
                            TradPlusSdk.setIsFirstShowGDPR(CustomUnityPlayerActivity.this,true);
                        }
                    }, "file:////android_asset/privacy_policy_setting");
                }
            }
        });
    }

    /**
     * Called from outside; while true, onAdLoaded and onStart leave the splash unshown.
     */
    public void IsPlayingRewardAdOrInsertAd(boolean isPlaying){
        isPlayingRewardAdOrInsertAd = isPlaying;
    }

    /**
     * When true, splash shows are blocked for the rest of the activity's life unless this is
     * called again with false.
     */
    public void IsRemovedSpAd(boolean needRemoveSpAd){
        isRemovedSpAd = needRemoveSpAd;
    }

    /**
     * Creates tpSplash and a full-screen FrameLayout overlay on top of the Unity player; the first
     * load passes no container, while later reloads from onWindowFocusChanged pass frameLayout.
     */
    public void initTradPlusSDK(){

        TradPlusSdk.initSdk(this, SDKID.TpAppId);
        tpSplash = new TPSplash(this, SDKID.TpSpId);

        // Orientation hint for AdMob splash requests.
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("Admob_Direction", 2);

        GlobalTradPlus.getInstance().setUserLoadParam(SDKID.TpSpId,localExtras);

        frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tpSplash.setAdListener(new SplashAdListener() {
            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdImpression: ");
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClosed: ");
                // Clearing the flag lets onStart show the next ready splash, and removing the ad's
                // views uncovers the Unity view.
                isShowingSpAd = false;
                frameLayout.removeAllViews();
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                Log.i(TAG, "splashonAdLoaded: ");

                // Example: on the first load with no blocking flag set, isFirstOpen turns false
                // and the timer starts, so a reload 5 seconds later is ignored here.
                if (isFirstOpen && !isRemovedSpAd && !isPlayingRewardAdOrInsertAd && needShowSplashAd){

                    isFirstOpen = false;
                    // isAuthorizationShowed is read before InitUMPSDK sets it to true. On the very
                    // first launch the show is therefore left to the consent callbacks, but the
                    // timer is still set.
                    if (isAuthorizationShowed){
                        tpSplash.showAd();
                        isShowingSpAd = true;
                    }
                    StartSplashTimer();
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                Log.i(TAG, "onAdLoadFailed: "+tpAdError.getErrorMsg());
                Log.i(TAG, "onAdLoadFailed: "+tpAdError.getErrorCode());
            }
        });


        tpSplash.loadAd(null);


        // Added once and never removed; only its children are cleared when an ad closes.
        mUnityPlayer.addView(frameLayout);

        tpIsInit = true;

    }

    /**
     * Cancels any earlier timer before scheduling, so only one 20000 ms (1000 × 20) window is
     * running at a time. The daemon timer does not keep the process alive.
     */
    public void StartSplashTimer(){
        needShowSplashAd = false;
        if (splashTimer != null){
            splashTimer.cancel();
            splashTimer = null;
        }
        splashTimer = new Timer(true);
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG,"Can Start TPSSSplash !!!!!!!!!!!!!!!");
                needShowSplashAd = true;
            }
        }, 1000 * 20);
    }


    /**
     * Must run before InitUMPSDK, which writes through sharedPreferences.
     */
    private void UMPLocalData(){
        sharedPreferences = getSharedPreferences("MyUMPState", Context.MODE_PRIVATE);
        isAuthorizationShowed = sharedPreferences.getBoolean("isAuthorizationShowed",false);
    }

    /**
     * Requests a consent info update. On success, it loads and shows the form if required, then
     * shows the splash once ads can be requested, even after a form error. It also checks
     * canRequestAds at once, which reflects consent already stored on the device.
     */
    private void InitUMPSDK(){
        ConsentDebugSettings debugSettings = null;
        // Debug settings are built only when both flags are true; otherwise null is passed to the
        // builder.
        if (isUseTestDevice && isUseEEA){
            debugSettings =
                    new ConsentDebugSettings.Builder(this)
                            .addTestDeviceHashedId("DB8D7D61B4513010DE900DDA317F8A8D")
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .build();

        }


        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.d(TAG, String.format("InitUMPSDK error1 %s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                if (consentInformation.canRequestAds()) {
                                    Log.d(TAG, String.format("InitUMPSDK success"));
                                    tpSplash.showAd();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.d(TAG, String.format("InitUMPSDK error2 %s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        if (consentInformation.canRequestAds()){
            tpSplash.showAd();
        }

        if (isResetUMP){
            consentInformation.reset();
        }

        // The flag is written as soon as the request is made, before either callback runs. From
        // the next launch on, onAdLoaded shows the splash directly.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAuthorizationShowed", true);
        editor.apply();
    }


    /**
     * Shows a ready splash when the app returns to the foreground, then starts the 20 second gap.
     * The vibrator is fetched on each start for doVibrator.
     */
    @Override
    protected void onStart() {
        super.onStart();


        if (tpSplash !=null && tpSplash.isReady() && !isRemovedSpAd && !isShowingSpAd
                && !isPlayingRewardAdOrInsertAd && needShowSplashAd){
            frameLayout.setVisibility(View.VISIBLE);
            tpSplash.showAd();
            isShowingSpAd = true;
            StartSplashTimer();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Runs on the UI thread; on API 26 and later it uses a one-shot effect with amplitude 10 out
     * of 255, otherwise the older vibrate call.
     */
    public void doVibrator(final long milliseconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect
                                .createOneShot(milliseconds, 10));
                    } else {
                        vibrator.vibrate(milliseconds);
                    }
                }
            }
        });
    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * available.
     */
    public boolean IsNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window loses focus and no ad is ready, it loads one into frameLayout so that
        // onStart can show it on return.
        if (tpIsInit && !hasFocus && !tpSplash.isReady()){
            tpSplash.loadAd(frameLayout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
