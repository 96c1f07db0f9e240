/*
 * Wraps a Google Mobile Ads InterstitialAd as an open-screen ad behind IOpenAd. The constructor
 * creates the ad object and attaches one listener, which lasts for the life of the object. Each
 * loadAd stores the callback in a field, sets the ad unit id from the item and sends a request.
 * The listener records failure codes, sends load results to whichever callback is currently stored
 * and sends closes to the inherited showCallback. loadSync wraps loadAd in a wait on the inherited
 * lock and throws a LocaleException with the recorded code on failure. release does nothing.
 */
package vchat.common.ad.openad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;

public class GoogleOpenAd extends BaseOpenAd implements IOpenAd {
    /**
     * Replaced on every loadAd. The listener looks it up when an event fires.
     */
    ILoadCallback loadCallback;

    /**
     * Code from the last onAdFailedToLoad, used by loadSync when it throws.
     */
    int errorCode = 0;
    InterstitialAd interstitialAd;

    public GoogleOpenAd(final Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        if (interstitialAd == null) interstitialAd = new InterstitialAd(context);
        // The listener is installed once here rather than per load, which is why results are
        // routed through the loadCallback field.
        initAdListener();
    }

    @Override
    public boolean loadSync(final Context context) {
        // Blocks until the load callback reports a result.
        synchronized (lock) {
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
                // wait releases the lock so the listener's synchronized notifyAll can run. An
                // interruption falls through with the last value of loaded.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (loaded) {
            return loaded;
        } else {
            // throwError always throws, so a failed load reaches the caller as a LocaleException
            // carrying errorCode.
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
        LogUtil.log("robin_openad", "开始加载谷歌广告=》id：" + adItem.getAd_id());
        this.loadCallback = loadCallback;
        // The ad unit id is set again on every load, taken from the item this wrapper was built
        // with.
        interstitialAd.setAdUnitId(adItem.getAd_id());
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void release() {

    }


    public void initAdListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.log("robin_openad", "谷歌广告加载错误=》code:" + errorCode);

                Analytics.getInstance().logAdLoadError(0, adItem.getAd_id(), errorCode,
                        "message", "open");
                // The code is stored before onFailed, so a thread woken in loadSync reads the
                // right value.
                GoogleOpenAd.this.errorCode = errorCode;
                if (loadCallback != null) {
                    loadCallback.onFailed();
                }

            }

            @Override
            public void onAdLoaded() {
                LogUtil.log("robin_openad", "谷歌广告加载成功");
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {
                Analytics.getInstance().logAdClick(55, adItem.getAd_id(), "open");
            }

            @Override
            public void onAdImpression() {
                LogUtil.log("robin_openad", "onAdImpression");
            }

            @Override
            public void onAdClosed() {
                LogUtil.log("robin_openad", "谷歌开屏广告关闭");
                // Forwards the close to the inherited show callback when one is set.
                if (showCallback != null) {
                    showCallback.onClosed();
                }
            }


        });
    }


}
