/*
 * A process-wide singleton that fetches one open-screen ad from the configured waterfall. fetchAd
 * uses the fetching flag to refuse a second fetch, reads the openAd config and hands
 * loadAvailableAd to RxTools2Kt.execWithTag. loadAvailableAd walks ad_load_list in order, trying
 * each item by type and platform until one loads; it stores the result in currentAd and clears
 * fetching on every return. A Google ad also starts an expiry timer that releases it and fetches
 * again. releaseAd frees the current ad and allows a new fetch.
 */
package vchat.common.ad.openad;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.MobileAds;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

import vchat.common.ad.IAd;
import vchat.common.ad.NativeAdMaker;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class OpenAdManager {

    /**
     * The last ad that loaded successfully. Set inside loadAvailableAd and cleared by releaseAd.
     */
    IAd currentAd = null;
    NativeAdMaker nativeAdMaker;
    boolean mobileAdsInitialized = false;
    /**
     * The pending expiry countdown. Only one is kept, because scheduleExpiry cancels the previous
     * one first.
     */
    Subscriber expirySubscriber;
    /**
     * These two flags are volatile because the Google load callbacks write them on the UI thread
     * while the polling loop reads them on another thread.
     */
    volatile boolean loadFinished = false;
    volatile boolean loadSucceeded = false;

    /**
     * Set by fetchAd and cleared on every return from loadAvailableAd, on fetch error and by
     * releaseAd. While it is true, fetchAd returns without doing anything.
     */
    boolean fetching = false;

    private void initMobileAds(Context context) {
        // MobileAds.initialize runs at most once per manager, because the flag is set after the
        // first call.
        if (!mobileAdsInitialized) {
            MobileAds.initialize(context);
        }
        mobileAdsInitialized = true;
    }

    private void createNativeAdMaker() {
        if (nativeAdMaker == null) {
            nativeAdMaker = new NativeAdMaker(null, false);
        }
    }

    /**
     * synchronized allows only one waterfall walk at a time. Items with other types or platforms
     * are skipped. For example, with the list [native fails, platform 1 throws, platform 2 loads],
     * the walk returns the GoogleOpenAd and starts its expiry timer.
     */
    private synchronized IAd loadAvailableAd(final Context context, final Ads ads) {
        for (final AdItem item : ads.getAd_load_list()) {
            if (item.getType().equals("native_interstitial")) {
                createNativeAdMaker();
                try {

                    // A native ad counts as loaded when createAd returns without throwing. An
                    // exception moves the walk to the next item.
                    currentAd = nativeAdMaker.createAd(ads, item);
                    LogUtil.log("robin_openad","请求到了native开屏广告");
                    fetching = false;
                    return currentAd;
                } catch (Exception e) {
                    LogUtil.log("robin_openad", "navite开屏加载失败，去看下一条");
                }
            } else if (item.getType().equals("interstitial")) {
                if (item.getPlatform() == 1) {
                    try {
                        // This local variable shadows the field, so the field is assigned only
                        // when the load succeeds.
                        IOpenAd currentAd = new FaceBookOpenAd(context, ads, item);
                        // loadSync either returns true or throws, so a failure lands in the catch
                        // and the loop moves on to the next item.
                        boolean status = currentAd.loadSync(context);
                        if (status) {
                            this.currentAd = currentAd;
                            fetching = false;
                            LogUtil.log("robin_openad", "请求到了facebook开屏广告");
                            return currentAd;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("robin_openad", "facebook开屏加载失败，去看下一条");
                    }
                } else if (item.getPlatform() == 2) {
                    initMobileAds(context);
                    try {
                        loadFinished = false;
                        loadSucceeded = false;
                        // A one-element array lets the UI-thread runnable hand the created ad back
                        // to this thread.
                        final IOpenAd[] googleAds = new IOpenAd[1];
                        // Load on the UI thread and poll until the callback reports a result.
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    googleAds[0] = new GoogleOpenAd(context, ads, item);
                                    googleAds[0].loadAd(context, new ILoadCallback() {
                                        @Override
                                        public void onLoaded() {
                                            loadFinished = true;
                                            loadSucceeded = true;
                                        }

                                        @Override
                                        public void onFailed() {
                                            loadFinished = true;
                                            loadSucceeded = false;
                                        }
                                    });
                                } catch (Exception e) {
                                    // A failure while constructing or starting the load also sets
                                    // loadFinished, so the polling loop below still ends.
                                    loadFinished = true;
                                    loadSucceeded = false;
                                }
                            }
                        });
                        // Polls every 100 ms with no timeout. The loop ends only after a callback
                        // or the catch above sets loadFinished.
                        while (!loadFinished) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (loadSucceeded) {
                            LogUtil.log("robin_openad", "请求到了Admob开屏广告");
                            currentAd = googleAds[0];
                            fetching = false;
                            // Only Google ads get an expiry timer.
                            scheduleExpiry(context,ads);
                            return googleAds[0];

                        } else {
                            LogUtil.log("robin_openad", "Admob开屏加载失败，去看下一条");
                            continue;
                        }
                    } catch (Exception e) {
                        LogUtil.log("robin_openad", "Admob开屏加载失败，去看下一条=>" + e.getMessage());
                    }
                } else if (item.getPlatform() == 4) {
                    try {
                        IOpenAd currentAd = new ALOpenAd(context, ads, item);
                        LogUtil.log("robin_openad", "applovin ad inited");
                        boolean status = currentAd.loadSync(context);
                        LogUtil.log("robin_openad", "loadSync finish ,status:" + status);
                        if (status) {
                            this.currentAd = currentAd;
                            fetching = false;
                            LogUtil.log("robin_openad", "请求到了AppLovin开屏广告");
                            return currentAd;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("robin_openad", "AppLovin开屏加载失败，去看下一条");
                    }
                }
            }
        }
        LogUtil.log("robin_openad", "广告全部失败了，一条都没加载到");
        // Logged to analytics once, after every item in the list has failed or been skipped.
        Analytics.getInstance().logAdFailure(55, "", 1, "", "open");

        fetching = false;
        return null;
    }

    public static OpenAdManager getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * The holder class creates the instance lazily, on the first getInstance call, through JVM
     * class initialization.
     */
    private static final class HOLDER {
        public static final OpenAdManager INSTANCE = new OpenAdManager();
    }

    // Drops a cached Google ad after the cache time and fetches a new one.
    private void scheduleExpiry(final Context context, Ads ads) {
        // A cache time of zero or less turns off expiry. Otherwise the value is passed directly to
        // RxTools.countDown.
        int time = ads.getAd_cache_time();
        LogUtil.log("robin_openad", "超时时间：" + time);
        if (time > 0) {
            if (expirySubscriber != null) {
                // Cancels any earlier countdown so a stale timer cannot release a newer ad.
                expirySubscriber.unsubscribe();
            }
            expirySubscriber = RxTools.countDown(time, new RxTools.IRxCountDown() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {
                    // The timer acts only if the current ad is still a Google ad. If another ad
                    // has replaced it, the timer does nothing.
                    if (currentAd != null && (currentAd instanceof GoogleOpenAd)) {
                        releaseAd();
                        // releaseAd has just cleared fetching, so this fetchAd is not blocked by
                        // the guard.
                        fetchAd(context);
                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onTick(int i) {

                }
            });
        }
    }

    public void fetchAd(final Context context) {
        if (fetching) return;
        final Ads ads = ConfigManager.getInstance().getConfig().openAd;
        // A missing or empty load list returns early without setting fetching.
        if (ads == null || ads.getAd_load_list() == null || ads.getAd_load_list().size() <= 0) {
            return;
        }
        fetching = true;
        RxTools2Kt.execWithTag(new IExec<Object>() {
            @Override
            public Object fetchValueSync() throws Exception {
                LogUtil.log("robin_openad", "开始下载广告");
                // The return value is ignored. The loaded ad is reached through currentAd.
                loadAvailableAd(context, ads);
                return null;
            }
            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                LogUtil.log("robin_openad", "fetchAd error:"+e.getMessage());
                // Clears the flag so that a failed fetch does not block later fetches.
                fetching = false;
            }

            @Override
            public void onGetValueSuccessful(Object o) {
            }

        }, OpenAdManager.class);
    }


    public void releaseAd() {
        LogUtil.log("robin_openad", "release ad");
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        // Cleared even when there was no ad, which allows the next fetchAd to run.
        fetching = false;
    }

    public void saveLoginTime() {
        // Stores the current time in milliseconds under KEY_LOGIN_TIME, in a preferences file
        // named after the current user's id.
        SPUtils.getInstance(String.valueOf(UserManager.getInstance().getUser().userId)).put("KEY_LOGIN_TIME", System.currentTimeMillis());
    }
}
