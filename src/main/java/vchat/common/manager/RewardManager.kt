/*
 * Keeps a stored reward count for each model string and changes it by signed amounts.
 * `updateCount` loads that model's row, or makes a zero row if none exists, and adds the change.
 * It keeps the result at zero or above, writes the row back with `insertOrReplace` and can post a
 * `CountEvent` on EventBus.
 */
package vchat.common.manager

import com.kevin.core.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import vchat.common.RewardCountDao
import vchat.common.greendao.reward.RewardCount
import vchat.common.mvp.StorageContext

class RewardManager private constructor() {

    companion object {
        @JvmStatic
        val instance: RewardManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RewardManager()
        }
    }


    private fun queryCount(model: String, storageContext: StorageContext): RewardCount? {
        // `unique()` returns null when no row matches `model`, which `getOrCreateCount` relies on.
        return storageContext.curManager.daoSession.rewardCountDao.queryBuilder().where(RewardCountDao.Properties.Model.eq(model))
            .build().unique()
    }

    private fun getOrCreateCount(model: String, storageContext: StorageContext): RewardCount {
        var rewardCount = queryCount(model, storageContext)
        if (rewardCount == null) {
            // The new row starts at zero and is not saved here; `updateCount` persists it.
            rewardCount = RewardCount(model, 0)
        }
        return rewardCount
    }

    /**
     * The lock keeps two calls on the shared instance from both reading the same old count and
     * losing one change.
     */
    @Synchronized
    fun updateCount(
        model: String,
        changeValue: Int,
        storageContext: StorageContext,
        postNotify: Boolean
    ) {
        val rewardCount = getOrCreateCount(model, storageContext)
        val oldCount = rewardCount.count
        LogUtil.log("devtag", "$model $changeValue $oldCount")
        rewardCount.count = rewardCount.count + changeValue
        // The stored count never goes below zero
        if (rewardCount.count < 0) {
            rewardCount.count = 0
        }
        storageContext.curManager.daoSession.rewardCountDao.insertOrReplace(rewardCount)
        if (postNotify) {
            // Example: old count 3 with change -5 is clamped, so the event carries (model, 3, 0).
            EventBus.getDefault().post(CountEvent(model, oldCount, rewardCount.count))
        }
    }


    data class CountEvent(val model: String, val oldCount: Int, val count: Int) {}
}
