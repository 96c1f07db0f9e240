/*
 * Resets the current user's daily lucky-game counters: if the saved time in that user's
 * preferences file is not today, the show count and event time are removed.
 */
package vchat.common.manager

import com.blankj.utilcode.util.SPUtils
import com.kevin.core.utils.LogUtil
import com.blankj.utilcode.util.TimeUtils

fun clearStaleLuckyGameData() {
    val userId = UserManager.getInstance().getUser().userId
    val time = SPUtils.getInstance("$userId").getLong("KEY_LUCKYGAME_TIME")
    if (!TimeUtils.isToday(time)) {
        LogUtil.log("kevin_lgdialog", "不是今天的数据，清除掉")
        SPUtils.getInstance("$userId").remove("KEY_LUCKYGAME_SHOW_COUNT")
        SPUtils.getInstance("$userId").remove("KEY_LUCKYGAME_EVENTIME")
    }
}
