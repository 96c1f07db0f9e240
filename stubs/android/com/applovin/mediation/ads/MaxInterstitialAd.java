package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial (no ad network here): a load answers on the main
 * thread, loaded for an ad unit id, no fill (204) without one; nothing is ever shown.
 */
public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                target.onAdLoadFailed(adUnitId, 204);
            } else {
                // Any non-empty id loads at once here, unlike MAX, which asks its ad networks.
                target.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
