/*
 * Wraps an Audience Network InterstitialAd as an open-screen ad behind IOpenAd. The constructor
 * initializes the SDK if it is not already initialized. Each loadAd destroys the previous ad
 * object, builds a new one for the item's ad id and loads it with a listener bound to that call's
 * callback. loadSync blocks on the inherited lock until the listener answers, then returns true or
 * throws using the stored AdError's code and message. Close events go to the inherited
 * showCallback, and release destroys the current ad object.
 */
package vchat.common.ad.openad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;

public class FaceBookOpenAd extends BaseOpenAd implements IOpenAd {

    InterstitialAd interstitialAd;
    /**
     * Set in onError, and only when a load callback exists. loadSync reads its code and message
     * when a load fails.
     */
    AdError adError;

    public FaceBookOpenAd(Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }

    @Override
    public boolean loadSync(Context context) {
        // Blocks until the load callback reports a result.
        synchronized (lock) {
            // Both callbacks store the result before notifyAll, so the thread waiting in loadSync
            // sees it when it wakes.
            loadAd(context, new ILoadCallback() {
                @Override
                public void onLoaded() {
                    loaded = true;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onFailed() {
                    loaded = false;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            try {
                // wait releases the lock, which lets the SDK callback enter synchronized(lock) and
                // notify. An interruption ends the wait early and leaves loaded as it was.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (loaded) {
            return loaded;
        } else {
            // throwError always throws, so a failure reaches the caller as a LocaleException built
            // from the SDK's error code and message.
            throwError(adError.getErrorCode(), adError.getErrorMessage());
        }

        return false;
    }

    @NotNull
    @Override
    public Ads getAds() {
        return ads;
    }

    @NotNull
    @Override
    public AdItem getAdItem() {
        return adItem;
    }

    @Override
    public void loadAd(Context context, final ILoadCallback loadCallback) {
        if (interstitialAd != null) {
            interstitialAd.buildLoadAdConfig().withAdListener(null);
            interstitialAd.destroy();
        }

        // Each load builds a fresh InterstitialAd; the one it replaces is destroyed above.
        interstitialAd = new InterstitialAd(context, adItem.getAd_id());
        // The listener captures this call's loadCallback parameter rather than a field. Each ad
        // object therefore reports only to the callback of the load that created it.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                LogUtil.log("robin_had", "fb open广告展示了");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                LogUtil.log("robin_had", "fb open广告关闭");
                // Close events go to the inherited show callback. If none is set, the close is
                // only logged.
                if (showCallback != null) {
                    showCallback.onClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtil.log("robin_had", "fb open广告加载错误=》msg:" + adError.getErrorMessage());
                // Every load error is reported to analytics, whether or not a load callback is
                // waiting.
                Analytics.getInstance().logAdLoadError(0, adItem.getAd_id(),
                        adError.getErrorCode(),
                        adError.getErrorMessage(), "open");
                if (loadCallback != null) {
                    // The error is stored before onFailed so that loadSync, once woken, can read
                    // its code and message.
                    FaceBookOpenAd.this.adError = adError;
                    loadCallback.onFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.log("robin_had", "fb open广告加载成功");
                // Interstitial ad is loaded and ready to be displayed
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }


            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Analytics.getInstance().logAdClick(55, adItem.getAd_id(), "open");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                LogUtil.log("robin_had", "onAdImpression");
            }
        };


        // The listener is attached through the load config that is built for this request.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        LogUtil.log("robin_openad", "开始加载fb广告=》id：" + adItem.getAd_id());
    }

    @Override
    public void release() {
        // Destroys the current ad object; the field keeps its reference.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
