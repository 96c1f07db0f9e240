/*
 * Tests CallPresenter placing calls from a plain activity, against the test backend and an IM
 * client that records the messages it sends. A confirmed video call on mobile data goes out on a
 * fresh channel, an offline callee is sent a hang-up, too few diamonds stop the call with a toast,
 * and an active ban shows its reason. The static helpers sign users in, read the last call message
 * sent and play the remote hang-up. CallManager is shared across tests, so a test that leaves the
 * line busy must hang up before it ends.
 */
package vchat.common.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.server.BackendServer;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallPresenterTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private AppCompatActivity activity;
    private CallPresenter presenter;
    private UserBase callee;

    /** Signs a user in by number, with the given stored fields. */
    public static UserInfo signIn(BackendServer server, String number, Map<String, Object> fields) {
        UserInfo user = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", number).build(UserInfo.class).execute();
        server.user(user.userId).putAll(fields);
        UserManager.getInstance().setUser(user);
        return user;
    }

    /**
     * Registers a second account and keeps only its user id and ryId, the two fields these tests
     * read.
     */
    public static UserBase otherUser(BackendServer server, String number) {
        UserInfo info = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", number).build(UserInfo.class).execute();
        UserBase user = new UserBase();
        user.setUserId(info.userId);
        user.setRyId(info.ryId);
        return user;
    }

    /**
     * Polls up to 250 rounds of 20 ms, about 5 s, idling the main looper each round, then asserts
     * once more so a timeout fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last message the IM service took, if it is a call message to this user. */
    public static ImCallMessageBean lastCallTo(UserBase user) {
        // Only the very last message counts: an earlier call message followed by anything else
        // yields null.
        int count = RongIMClient.getInstance().sent.size();
        Message last = count == 0 ? null : RongIMClient.getInstance().sent.get(count - 1);
        return last != null && user.getRyId().equals(last.getTargetId()) && last.getContent() instanceof ImCallMessageBean
                ? (ImCallMessageBean) last.getContent() : null;
    }

    /** The other side hangs up the call on this channel; the line is free again. */
    public static void hangUp(String channelId) throws InterruptedException {
        ImCallMessageBean hangUp = new ImCallMessageBean();
        hangUp.callType = ImCallMessageBean.CallType.CALL_HANG_UP;
        hangUp.channelId = channelId;
        // Delivers the hang-up as an incoming message on the same channel, then waits until
        // CallManager reports the line free.
        RongIMClient.getInstance().receive(Message.obtain("x", null, hangUp));
        await(() -> !CallManager.getInstance().isBusy());
    }

    @Before
    public void setUp() throws Exception {
        // The sent messages are cleared so that lastCallTo cannot see a call from an earlier test.
        RongIMClient.getInstance().sent.clear();
        callee = otherUser(server, "5550200");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        presenter = new CallPresenter();
        presenter.attachView(activity);
    }

    @Test
    public void aConfirmedCallOnMobileDataSendsTheCallOnANewChannel() throws Exception {
        signIn(server, "5550100", Map.of("diamonds", 100));
        // On mobile data the call first asks for confirmation, and the line is already marked busy
        // while the dialog shows.
        presenter.callVideo(callee, "4");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(CallManager.getInstance().isBusy());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> lastCallTo(callee) != null);
        ImCallMessageBean call = lastCallTo(callee);
        assertEquals(ImCallMessageBean.CallType.CALL_VIDEO, call.callType);
        assertEquals("4", call.call_from);
        assertEquals(32, call.channelId.length());
        // After sending, the call leaves the calling state, but the line stays busy until a
        // hang-up.
        assertFalse(CallManager.getInstance().isCalling());
        assertTrue(CallManager.getInstance().isBusy());

        hangUp(call.channelId);
    }

    @Test
    public void anOfflineCalleeGetsAHangUp() throws Exception {
        // Marking the callee offline on the server makes the presenter send a hang-up instead of a
        // call.
        server.user(callee.getUserId()).put("online", 0);
        UserInfo me = signIn(server, "5550100", Map.of("diamonds", 100));
        presenter.callVoice(callee, "4");
        await(() -> lastCallTo(callee) != null);
        ImCallMessageBean hangUp = lastCallTo(callee);
        assertEquals(ImCallMessageBean.CallType.CALL_HANG_UP, hangUp.callType);
        assertEquals(ImCallMessageBean.HangUpType.NOT_ONLINE, hangUp.hang_up_type);
        // The hang-up names the caller as the one who hung up, with the not-online reason.
        assertEquals(me.userId, hangUp.hang_up_user_id);
        assertEquals("The user is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(CallManager.getInstance().isBusy());
    }

    @Test
    public void tooFewDiamondsToastsAndFreesTheLine() throws Exception {
        // 10 diamonds are refused for a video call, whereas the 100 used in the other tests are
        // enough.
        signIn(server, "5550100", Map.of("diamonds", 10));
        presenter.callVideo(callee, "4");
        await(() -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CallManager.getInstance().isCalling());
        assertEquals(null, lastCallTo(callee));
    }

    @Test
    public void aBannedCallerSeesTheBanAndCallsNobody() throws Exception {
        UserInfo me = signIn(server, "5550100", Map.of("diamonds", 100));
        long now = System.currentTimeMillis();
        // Stores a ban window running from one second ago to an hour ahead in this user's
        // preference files, so the call check finds the ban active.
        SPUtils.getInstance(me.userId + "_forbidStart").put("key_app_video_violations", now - 1000);
        SPUtils.getInstance(me.userId + "_forbidEnd").put("key_app_video_violations", now + 3600_000);
        SPUtils.getInstance(me.userId + "_forbidReason").put("key_app_video_violations", "spam");
        presenter.callVideo(callee, "4");
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        // The ban dialog shows at once, with no server wait, and begins with the stored reason.
        assertTrue(shadowOf(ban).getMessage().toString().startsWith("Reason: spam\nFrom "));
        assertFalse(CallManager.getInstance().isCalling());
        SPUtils.getInstance(me.userId + "_forbidEnd").clear(); // utilcode keeps its preferences across tests
    }
}
