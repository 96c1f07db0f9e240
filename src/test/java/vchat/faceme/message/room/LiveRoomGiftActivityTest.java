/*
 * Drives the gift panel against a local BackendServer. Each test signs in through RestClient and
 * keeps the server's record of that user to set and read balances. It then opens the panel by
 * route from a bare host activity and waits for the panel to load. The tests cover paying for a
 * gift, a short balance that opens the charge page or posts a quick-charge event, and the two ways
 * the panel closes without a gift.
 */
package vchat.faceme.message.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseGiftPannelEvent;
import vchat.common.event.VideoQuickChargeEvent;
import vchat.common.manager.UserManager;
import vchat.faceme.message.R;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private Map<String, Object> user;
    private int quickCharges;

    /**
     * JUnit runs this inside the rule, so the server is already up and RestClient points at it.
     */
    @Before
    public void signIn() throws Exception {
        UserInfo info = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", "5550100").build(UserInfo.class).execute();
        UserManager.getInstance().setUser(info);
        // The map the server answers from: a put here changes the balance the panel loads, and
        // spending on the server shows up here.
        user = server.user(info.userId);
    }

    @Subscribe
    public void onQuickCharge(VideoQuickChargeEvent event) {
        quickCharges++;
    }

    /** Opens the panel by its route, as the room does, and waits for its gifts. */
    private Activity open(Integer giftType) throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        if (giftType == null) {
            ARouter.getInstance().build("/message/nightclubroom/gift").navigation(room);
        } else {
            ARouter.getInstance().build("/message/nightclubroom/gift").withInt("gift_type", giftType).navigation(room);
        }
        // Pops the intent that ARouter started from the host, so the panel is built exactly as
        // routed.
        Intent intent = shadowOf(room).getNextStartedActivity();
        Activity panel = Robolectric.buildActivity(LiveRoomGiftActivity.class, intent).setup().get();
        ViewGroup gifts = panel.findViewById(R.id.content_container);
        // Gifts and balance arrive over the network, so the panel is ready only once three gifts
        // and a balance are shown.
        await(() -> gifts.getChildCount() == 3 && text(panel, R.id.left_diamonds).length() > 0);
        return panel;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so
        // that callbacks posted from other threads run. The final assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapGift(Activity panel, int index) {
        ((ViewGroup) panel.findViewById(R.id.content_container)).getChildAt(index).performClick();
    }

    @Test
    public void sendingAGiftSpendsDiamondsAndCloses() throws Exception {
        user.put("diamonds", 40);
        user.put("extraDiamonds", 20);
        Activity panel = open(null);
        // The shown balance is diamonds plus extra diamonds: 40 + 20 = 60.
        assertEquals("60", text(panel, R.id.left_diamonds));

        tapGift(panel, 1);
        await(panel::isFinishing);
        // Gift 1 costs 50, taken from extra diamonds first: all 20 extra, then 30 of the 40
        // diamonds, leaving 0 and 10.
        assertEquals(0L, ((Number) user.get("extraDiamonds")).longValue());
        assertEquals(10L, ((Number) user.get("diamonds")).longValue());
    }

    @Test
    public void shortBalanceOpensTheChargePageOrPostsTheQuickCharge() throws Exception {
        user.put("diamonds", 5);
        Activity panel = open(null);
        tapGift(panel, 0);
        await(() -> shadowOf(panel).peekNextStartedActivity() != null);
        // Without gift_type, 5 diamonds cannot pay for gift 0, so the panel opens the server's
        // charge page, stays open and spends nothing.
        assertEquals(server.url() + "/h5/charge.html?from=37&source=gift", shadowOf(panel).getNextStartedActivity().getDataString());
        assertFalse(panel.isFinishing());
        assertEquals(5L, ((Number) user.get("diamonds")).longValue());

        EventBus.getDefault().register(this);
        // With gift_type 5, the same short balance instead posts a VideoQuickChargeEvent and
        // closes; registering only here limits the count to this case.
        Activity quick = open(5);
        tapGift(quick, 0);
        await(quick::isFinishing);
        assertEquals(1, quickCharges);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void emptyTapAndCloseEventClose() throws Exception {
        Activity panel = open(5);
        panel.findViewById(R.id.empty_layout).performClick();
        // Checked without waiting, because the tap closes the panel at once, as does posting
        // CloseGiftPannelEvent below.
        assertTrue(panel.isFinishing());

        Activity other = open(4);
        EventBus.getDefault().post(new CloseGiftPannelEvent());
        assertTrue(other.isFinishing());
    }
}
