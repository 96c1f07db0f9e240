/*
 * Drives the accost flow end to end. A second user exists on the backend, the current user signs
 * in with diamonds and one accost chance, and a foreground activity is created so a dialog can be
 * shown. Delivering an accost notification through the IM client should pop up an alert. Pressing
 * its positive button is expected to start a call to the sender, which the backend records with
 * call_from "10".
 */
package vchat.common.helper;

import static org.junit.Assert.assertEquals;
import static vchat.common.call.CallPresenterTest.await;
import static vchat.common.call.CallPresenterTest.lastCallTo;
import static vchat.common.call.CallPresenterTest.otherUser;
import static vchat.common.call.CallPresenterTest.signIn;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import vchat.common.greendao.im.ImAccostNotifyBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.ConfigManager;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class AccostNotifyHelperTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Test
    public void answeringAnAccostCallsTheSender() throws Exception {
        // The IM client's sent list is shared singleton state, so it is cleared before this test
        // adds to it.
        RongIMClient.getInstance().sent.clear();
        UserBase sender = otherUser(server, "5550300");
        signIn(server, "5550100", Map.of("diamonds", 100, "accost_chances", 1));
        ConfigManager.getInstance().setTelecomTipAccepted();
        Robolectric.buildActivity(AppCompatActivity.class).setup();

        ImAccostNotifyBean accost = new ImAccostNotifyBean();
        accost.mUserID = sender.getUserId();
        // The accost bean carries only the sender's user id, while the message is addressed by the
        // sender's IM id.
        RongIMClient.getInstance().receive(Message.obtain(sender.getRyId(), null, accost));
        // The dialog and the call both appear asynchronously, so each is awaited through the
        // shared polling helper before it is used.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> lastCallTo(sender) != null);
        assertEquals("10", lastCallTo(sender).call_from);
    }
}
