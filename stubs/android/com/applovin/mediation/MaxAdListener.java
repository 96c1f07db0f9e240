package com.applovin.mediation;

/** Stand-in for AppLovin MAX's listener (the int error-code API). */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdLoadFailed(String adUnitId, int errorCode);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, int errorCode);
}
