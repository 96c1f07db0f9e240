/*
 * Wraps an AppLovin MAX interstitial as an open-screen ad behind IOpenAd. loadAd stores the
 * caller's callback, creates the MaxInterstitialAd on first use through initAd, attaches a
 * listener and starts the request. The listener sends load success or failure to the stored
 * callback and a close to the inherited showCallback. loadSync builds on loadAd: it blocks the
 * calling thread on the inherited lock until the listener answers, then returns true or throws a
 * LocaleException carrying the saved errorCode. release destroys the SDK object, so the next load
 * builds a fresh one.
 */
package vchat.common.ad.openad;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;

public class ALOpenAd extends BaseOpenAd implements IOpenAd {

    /**
     * Created by the first initAd call and set back to null by release, so a load after release
     * creates a new instance.
     */
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Holds the callback of the most recent loadAd. The listener reads this field when an event
     * arrives, so a later loadAd redirects results still pending from an earlier one.
     */
    ILoadCallback loadCallback;
    /**
     * Failure code from the last onAdLoadFailed. loadSync reads it when it throws after a failed
     * load.
     */
    int errorCode = 0;

    /**
     * Only stores the configuration. No SDK object exists until loadAd runs.
     */
    public ALOpenAd(final Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        LogUtil.log("robin_openad", "initAndPreload");

    }

    @Override
    public boolean loadSync(final Context context) {
        // Blocks until the load callback reports a result.
        synchronized (lock) {
            LogUtil.log("robin_openad", "Applovin loadSync 0");
            // Each callback sets loaded before notifying, so the waiting thread reads the result
            // as soon as it wakes.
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
                // wait releases the monitor, which lets the listener thread enter
                // synchronized(lock) and call notifyAll. If the wait is interrupted, execution
                // falls through with loaded at whatever value it last held.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log("robin_openad", "Applovin loadSync 3 load result:" + loaded);
        if (loaded) {
            return loaded;
        } else {
            // throwError always throws, so a failed load reaches the caller as a LocaleException
            // with the saved errorCode, not as a false return.
            throwError(errorCode, "load error!");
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
    public void loadAd(Context context, ILoadCallback loadCallback) {
        LogUtil.log("robin_openad", "开始加载Applovin广告=》id：" + adItem.getAd_id());
        this.loadCallback = loadCallback;
        // The SDK object must exist and have its listener attached before loadAd is called on it.
        initAd(adItem.getAd_id(), context);
        maxInterstitialAd.loadAd();
    }


    @Override
    public void release() {
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
            maxInterstitialAd = null;
        }
    }


    public void initAd(String adUnitId, Context context) {
        if (maxInterstitialAd == null) {
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            maxInterstitialAd = new MaxInterstitialAd(adUnitId, (Activity) context);
        }
        // A new listener replaces the old one on every initAd call, even when the ad object is
        // reused.
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtil.log("robin_openad", "AppLovin广告加载成功");
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                LogUtil.log("robin_openad", "AppLovin广告加载错误=》code:" + errorCode);
                Analytics.getInstance().logAdLoadError(0, adItem.getAd_id(), errorCode,
                        "message", "open");
                // errorCode is saved before onFailed fires, so loadSync sees the code when it
                // wakes up.
                ALOpenAd.this.errorCode = errorCode;
                if (loadCallback != null) {
                    loadCallback.onFailed();
                }
            }


            @Override
            public void onAdClicked(MaxAd ad) {
                Analytics.getInstance().logAdClick(55, adItem.getAd_id(), "open");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogUtil.log("robin_openad", "AppLovin开屏广告关闭");
                // If no show callback has been set, the close is only logged.
                if (showCallback != null) {
                    showCallback.onClosed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {

            }
        });
    }
}
