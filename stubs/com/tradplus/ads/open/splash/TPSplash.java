// Stand-in for the TradPlus ad SDK's splash ad: loading fetches nothing but takes a second, as a
// network request does, and a shown ad is a plain "Ad" placeholder in the container that closes itself.
// Listeners are called on the main thread, posted.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;

public class TPSplash {

    private static final long LOAD_MILLIS = 1000;
    private static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private SplashAdListener listener;
    private ViewGroup container;
    private boolean ready = false;

    public TPSplash(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup container) {
        this.container = container;
        main.postDelayed(() -> {
            // Load fails here only for an empty unit id or an SDK that was not initialised, and
            // otherwise always succeeds after one second, unlike the real SDK, whose network
            // request can also fail, for instance when no ad is returned.
            if (TextUtils.isEmpty(unitId) || !TradPlusSdk.isInitialised()) {
                listener.onAdLoadFailed(new TPAdError(1, "no splash unit id or the SDK was not set going"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(), new TPBaseAd());
        }, LOAD_MILLIS);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        TPAdInfo info = new TPAdInfo();
        if (container != null) {
            TextView ad = new TextView(context);
            ad.setText("Ad");
            ad.setTextSize(48);
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x1A, 0x4F, 0x8B));
            ad.setOnClickListener(v -> listener.onAdClicked(info));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        main.post(() -> listener.onAdImpression(info));
        main.postDelayed(() -> listener.onAdClosed(info), SHOW_MILLIS);
    }
}
