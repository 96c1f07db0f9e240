/*
 * Tests per-account reward counting and the cleanup of lucky-game preferences.
 * RewardManager.updateCount changes a count stored in the DAO session of the given StorageContext.
 * When its last flag is true it also posts a CountEvent on the default EventBus, which this test
 * class subscribes to. The second test relies on clearStaleLuckyGameData reading the current
 * user's preferences and dropping the show count once the stored time falls on another day.
 */
package vchat.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.user.UserBase;
import vchat.common.greendao.user.Visitor;
import vchat.common.mvp.StorageContext;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {
    private final List<RewardManager.CountEvent> events = new ArrayList<>();

    @Subscribe
    public void onCount(RewardManager.CountEvent event) {
        events.add(event);
    }

    @Test
    public void countsPerAccountNeverBelowZero() {
        StorageContext storage = new StorageContext(7);
        EventBus.getDefault().register(this);
        RewardManager.getInstance().updateCount("video", 3, storage, true);
        // 3 + (-5) = -2 is clamped to 0, which produces the second event, from 3 to 0.
        RewardManager.getInstance().updateCount("video", -5, storage, true);
        // Passing false still stores the change (0 + 2 = 2, checked below) but posts no event, so
        // only two events are expected.
        RewardManager.getInstance().updateCount("video", 2, storage, false);
        assertEquals(List.of(new RewardManager.CountEvent("video", 0, 3), new RewardManager.CountEvent("video", 3, 0)), events);
        assertEquals(2, storage.getCurManager().getDaoSession().getRewardCountDao().load("video").getCount());
        // Account 8 has its own storage, so nothing counted for account 7 shows up there.
        assertEquals(0, new StorageContext(8).getCurManager().getDaoSession().getRewardCountDao().count());

        storage.getCurManager().getDaoSession().getUserBaseDao().insert(new UserBase(5, "ry5", "", 0, 0, "Eve", ""));
        storage.getCurManager().getDaoSession().getVisitorDao().insert(new Visitor(5, 100, 0, 20, ""));
        // Clearing the session drops cached entities, so the load below must resolve the visitor's
        // user through the database relation.
        storage.getCurManager().getDaoSession().clear();
        assertEquals("Eve", storage.getCurManager().getDaoSession().getVisitorDao().load(5L).getUser().getNickname());
    }

    @Test
    public void luckyGameDataOfAnotherDayIsCleared() {
        UserInfo user = new UserInfo();
        user.userId = 7;
        UserManager.getInstance().setUser(user);
        // The preference file is named after the user id, matching the user set as current above.
        SPUtils prefs = SPUtils.getInstance("7");
        prefs.put("KEY_LUCKYGAME_TIME", System.currentTimeMillis());
        prefs.put("KEY_LUCKYGAME_SHOW_COUNT", 2);
        PlayLuckyGameShowManagerKt.clearStaleLuckyGameData();
        assertTrue(prefs.contains("KEY_LUCKYGAME_SHOW_COUNT"));
        // Two days back (2 * 24 * 3600 * 1000 = 172,800,000 ms) is always a different calendar
        // day, so the show count must be removed.
        prefs.put("KEY_LUCKYGAME_TIME", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        PlayLuckyGameShowManagerKt.clearStaleLuckyGameData();
        assertFalse(prefs.contains("KEY_LUCKYGAME_SHOW_COUNT"));
    }
}
