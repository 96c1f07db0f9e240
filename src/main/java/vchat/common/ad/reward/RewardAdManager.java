/*
 * Keeps a small cache of rewarded video ads taken in order from the adItems list and shows one on
 * request. preloadAds and refillAd create an ad object for each item's platform, add it to
 * loadedAds and start it loading. A failed load replaces that entry with the next unused item, and
 * a closed ad reloads the same object. showAd records the caller's IRewardAd and position, then
 * either shows the first ready ad in adItems order or, while some ad is still loading, starts a
 * timeout that ends in onShowFailed. Load and close callbacks reach the caller only when their
 * position matches currentPos.
 */
package vchat.common.ad.reward;

import android.content.Context;
import android.util.Pair;

import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import vchat.common.ad.AdInfo;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;

public class RewardAdManager {

    /**
     * Index into adItems where nextLoadItem starts searching. It is reset to 0 by clearAds, and by
     * showAd when nothing is ready or loading.
     */
    int nextLoadIndex = 0;

    Subscriber countDownSubscriber;
    /**
     * Position of the show request in progress, where -1 means none. Listener callbacks for any
     * other position are not forwarded to currentRewardAd.
     */
    int currentPos = -1;

    public static abstract class IRewardAd {
        public abstract void onLoading(int position);

        public abstract void onShow(int position);

        public abstract void onClosed(boolean isSuccess, String msg, int position);

        public abstract void onLoaded(int position);

        public abstract void onShowFailed(int position);


        /**
         * Not abstract, so subclasses need not override it. cancelShow calls it when a new request
         * replaces this one.
         */
        void onCancel(int pos) {
            LogUtil.i("dev_had", "取消了激励视频：" + pos);
        }
    }

    /**
     * Length passed to RxTools.countDown while a request waits for a loading ad. When it runs out,
     * the request is failed.
     */
    int showTimeout = 30;


    IRewardAd currentRewardAd;

    /**
     * Cache of ads that are loading, loaded or failed. preloadAds keeps it filled up to
     * maxPreloadCount slots.
     */
    List<AdInfo<IFaceRewardAd>> loadedAds = new ArrayList<>();


    // 最多可同时缓存的数量
    int maxPreloadCount = 2;

    // 所有广告
    ArrayList<AdItem> adItems = null;

    /**
     * 是否已经有加载好的或者正在加载的
     * 状态 1 为已加载好，0 为加载中，2 为加载失败
     */
    private boolean hasPendingAds() {
        // Failed entries (status 2) are skipped, so a list holding only failures counts as having
        // nothing pending.
        if (loadedAds != null && loadedAds.size() > 0) {
            for (AdInfo<IFaceRewardAd> adInfo : loadedAds) {
                if (adInfo.getAd().getStatus() == 1) {
                    return true;
                } else if (adInfo.getAd().getStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the item's platform code to an ad class. Any other code gives null, and refillAd then
     * passes over that item.
     */
    private IFaceRewardAd createRewardAd(AdItem item) {
        if (item.getPlatform() == 1) {
            return new FaceBookRewardAd();
        } else if (item.getPlatform() == 2) {
            return new GoogleRewardAd();
        } else if (item.getPlatform() == 4) {
            return new ALRewardAd();
        } else if (item.getPlatform() == 5) {
            return new ALSingleRewardAd();
        }
        return null;
    }

    /**
     * The single instance is created by class initialization the first time getInstance is called.
     */
    private static final class HOLDER {
        public static final RewardAdManager INSTANCE = new RewardAdManager();
    }

    public static RewardAdManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private void startCountDown() {
        // Any earlier timer is unsubscribed first, so only one timeout runs at a time.
        cancelCountDown();
        countDownSubscriber = RxTools.countDown(showTimeout, new RxTools.IRxCountDown() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(int next) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                LogUtil.i("dev_had", "广告位" + currentPos + "显示超时了");
                if (currentRewardAd != null) {
                    currentRewardAd.onShowFailed(currentPos);
                }
                Analytics.getInstance().reportShowTimeout(currentPos, "", "reward");
                currentRewardAd = null;
                currentPos = -1;
            }
        });
    }


    private void cancelCountDown() {
        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
    }

    /**
     * Tells the previous caller it was cancelled and drops it. currentPos is left as it is for
     * showAd to overwrite.
     */
    public void cancelShow() {
        if (currentRewardAd != null) {
            currentRewardAd.onCancel(currentPos);
        }
        currentRewardAd = null;
    }


    /**
     * Walks adItems in order and, for each item, the cache entries with the same ad id, so the
     * ready ad earliest in adItems wins. The result is (ready ad, false) once one is found, else
     * (null, whether any matching entry is loading). Example: adItems [A, B] with A loading and B
     * loaded gives (B's info, false).
     */
    public Pair<AdInfo, Boolean> findReadyAd() {
        AdInfo readyAd = null;
        // 是否有广告正在加载中
        boolean anyLoading = false;
        if (loadedAds != null && loadedAds.size() > 0) {
            for (AdItem adItem : adItems) {
                for (AdInfo<IFaceRewardAd> info : loadedAds) {
                    if (adItem.getAd_id().equals(info.getAdId())) {
                        int status = info.getAd().getStatus();
                        if (status == 1) {
                            readyAd = info;
                            break;
                        } else if (status == 0) {
                            anyLoading = true;
                        }
                    }
                }
                if (readyAd != null) {
                    return new Pair<>(readyAd, false);
                }
            }
        }
        return new Pair<>(readyAd, anyLoading);
    }


    /**
     * Returns the first item at or after nextLoadIndex whose ad id is not in loadedAds, and moves
     * nextLoadIndex past it. Example: adItems [A, B, C], index 0 and A cached returns B and sets
     * the index to 2. Gives null once the list is used up.
     */
    public AdItem nextLoadItem() {
        LogUtil.i("dev_had", "NextLoadItem：" + nextLoadIndex);
        if (nextLoadIndex > adItems.size() - 1) {
            return null;
        }
        for (int i = nextLoadIndex; i < adItems.size(); i++) {
            AdItem item = adItems.get(i);
            boolean isPreparing = false;
            for (AdInfo info : loadedAds) {
                if (info.getAdId().equals(item.getAd_id())) {
                    isPreparing = true;
                }
            }
            if (isPreparing == false) {
                nextLoadIndex = i + 1;
                return item;
            }
        }
        return null;
    }

    public void loadAd(Context context, AdInfo<IFaceRewardAd> adInfo) {
        IFaceRewardAd faceRewardAd = adInfo.getAd();
        if (faceRewardAd == null) {
            return;
        }
        faceRewardAd.load(context, adInfo.getAdId(), adInfo.getPlacementId());
        faceRewardAd.setListener(new BaseRewardAd.IFaceRewardAdListener() {

            @Override
            public void onLoaded(int pos) {
                LogUtil.log("dev_had", "加载完成:" + pos + " 当前要显示pos：" + currentPos);
                // Any load ends the show timeout, even one for a position other than the requested
                // one. The caller is only notified here; the ad is not shown.
                cancelCountDown();
                if (currentRewardAd != null && currentPos == pos) {
                    currentRewardAd.onLoaded(pos);
                }
            }

            @Override
            public void onLoading(int pos) {
                if (currentRewardAd != null && currentPos == pos) {
                    currentRewardAd.onLoading(pos);
                }
            }

            @Override
            public void onLoadFailed(int pos) {
                LogUtil.log("dev_had", "加载失败:" + pos + " 当前要显示pos：" + currentPos);
                // Releases and removes this entry, then starts loading the next unused item in its
                // place.
                refillAd(context, adInfo);
            }

            @Override
            public void onOpened(int pos) {
                LogUtil.log("dev_had", "广告打开:" + pos + " 当前要显示pos：" + currentPos);
                // Marks an ad as on screen whatever its position. onClosed clears the flag.
                HellowAdManager.getInstance().setAdShowing(true);
                if (currentPos == pos) {
                    RewardAdHandle.getInstance().onAdOpened(pos);
                }
            }

            @Override
            public void onClosed(boolean success, String msg, int pos) {
                HellowAdManager.getInstance().setAdShowing(false);
                if (currentRewardAd != null && currentPos == pos) {
                    currentRewardAd.onClosed(success, msg, pos);
                    currentRewardAd = null;
                }
                // Reset even when the position did not match, so any close ends the pending
                // request.
                currentPos = -1;
                // The same ad object loads again, so its cache slot stays filled after a show.
                faceRewardAd.reload(context);
            }
        });
    }


    /**
     * Returns true only when a new entry was added and started loading. Passing null adds one
     * entry without removing any.
     */
    public boolean refillAd(Context context, AdInfo<IFaceRewardAd> reload) {
        if (reload != null) {
            reload.getAd().release();
            loadedAds.remove(reload);
        }


        AdItem nextAdItem = nextLoadItem();
        if (nextAdItem != null) {
            AdInfo<IFaceRewardAd> info = new AdInfo<>();
            info.setAd(createRewardAd(nextAdItem));
            // The recursion ends because each nextLoadItem call moves nextLoadIndex forward until
            // it returns null.
            if (info.getAd() == null) {
                // An item of a platform with no ad class is passed over for the next one.
                return refillAd(context, null);
            }
            info.setAdId(nextAdItem.getAd_id());
            info.setPlacementId(nextAdItem.getPlacementId());
            loadedAds.add(info);
            loadAd(context, info);
            return true;
        }
        return false;
    }

    // 缓存容量满了就不再加载了
    public void preloadAds(final Context context) {
        if (!hasPendingAds()) {
            //这一轮的所有广告都加载失败了，清空已经加载过的广告列表·
            clearAds();
        }
        if (adItems == null) {
            return;
        }
        // Fills up to maxPreloadCount slots: a null or failed entry is replaced, and a missing
        // slot gets a new item. Example: with an empty cache and a count of 2, items 0 and 1 start
        // loading.
        for (int i = 0; i < maxPreloadCount; i++) {
            if (loadedAds.size() > i) {
                AdInfo<IFaceRewardAd> adInfo = loadedAds.get(i);
                if (adInfo == null || adInfo.getAd().getStatus() == 2) {
                    refillAd(context, adInfo);
                }
            } else {
                refillAd(context, null);
            }
        }


    }

    public void clearAds() {
        for (AdInfo<IFaceRewardAd> adInfo : loadedAds) {
            if (adInfo != null && adInfo.getAd() != null) {
                adInfo.getAd().release();
            }
        }
        loadedAds.clear();
        // Resetting the index lets the next preload start again from the first item.
        nextLoadIndex = 0;
        currentRewardAd = null;
    }

    public void setCurrentRewardAd(IRewardAd rewardAd) {
        this.currentRewardAd = rewardAd;
    }

    /**
     * Shows the first ready ad without touching currentRewardAd, currentPos or the timeout.
     * Returns false when no ad is ready or show returns false.
     */
    public boolean showReadyAd(Context context, int pos) {
        boolean showAd = false;
        AdInfo readyAd = findReadyAd().first;
        if (readyAd != null) {
            IFaceRewardAd ad = (IFaceRewardAd) readyAd.getAd();
            showAd = ad.show(context, pos);
        }
        return showAd;
    }

    /*判断当前是否有广告加载好了   */
    public boolean showAd(Context context, int pos, IRewardAd rewardAd) {
        LogUtil.i("dev_had", "准备显示" + pos + " 号广告");
        // The earlier request is cancelled before this one takes over the shared fields.
        cancelShow();
        this.currentRewardAd = rewardAd;
        this.currentPos = pos;
        Pair<AdInfo, Boolean> result = findReadyAd();
        AdInfo readyAd = result.first;
        if (readyAd != null) {
            LogUtil.i("dev_had", "显示了");
            IFaceRewardAd ad = (IFaceRewardAd) readyAd.getAd();
            return ad.show(context, pos);
        } else {
            // 是否有广告正在加载中
            boolean anyLoading = result.second;
            if (!anyLoading) {
                LogUtil.i("dev_had", "失败了，去找下一个加载");
                Analytics.getInstance().reportLoadFailed(pos, "", -1, "load failed", "reward");
                if (currentRewardAd != null) {
                    currentRewardAd.onShowFailed(pos);
                }
                // The caller has already been told of the failure. preloadAds then loads again
                // from the first item for later requests.
                nextLoadIndex = 0;
                preloadAds(context);
            } else if (anyLoading) {
                if (currentRewardAd != null) {
                    currentRewardAd.onLoading(pos);
                }
                // The caller waits: a load cancels the timer, and otherwise onComplete fails the
                // request.
                startCountDown();
            }
            return false;
        }
    }

}
