/*
 * Exercises the contact detail screen against a local backend. Each sign-in switches the app's
 * session, so every test signs in the profile owner first and the viewer last. The first test
 * opens the page through its ARouter route, which records a visit. It then likes the contact and,
 * after a confirmation dialog, favors them; three taps on the info area send an IM command message
 * to the contact. The other tests check the viewer's own page, a page opened with no id, and a
 * free video call started from the page.
 */
package vchat.contacts.detailv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.account.login.view.MineFragmentTest.await;
import static vchat.account.login.view.MineFragmentTest.text;
import static vchat.contacts.model.ContactImplTest.signIn;
import static vchat.common.call.CallPresenterTest.hangUp;
import static vchat.common.call.CallPresenterTest.lastCallTo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import io.rong.imlib.RongIMClient;
import vchat.common.greendao.im.ImCmdMessageBean;

import vchat.account.login.editinfo.SelfInfoEditActivity;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.user.UserBase;
import vchat.contacts.R;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    /**
     * Runs the activity through its full lifecycle to resumed, so views exist and first loads
     * start before the test continues.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheContactWhoIsLikedAndFavoredAfterConfirming() throws Exception {
        // bob signs in only so that he exists on the backend; the later ann sign-in makes ann the
        // current user.
        UserInfo bob = signIn("5550102");
        server.user(bob.userId).put("nickname", "Bob");
        UserInfo ann = signIn("5550101");
        server.user(ann.userId).put("is_mcn", 1);
        // ann signs in again after is_mcn was set on the backend, so the user info the app holds
        // is fetched after that change.
        signIn("5550101");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/contacts/detail").withLong("user_id", bob.userId).navigation(app);
        // ARouter's navigation only starts an intent from the application. The shadow captures
        // that intent, and the test launches the activity from it.
        Activity page = open(shadowOf(app).getNextStartedActivity());
        await(() -> text(page, R.id.contacts_title_name).equals("Bob"));
        // Opening the page records ann as a visitor of bob on the backend.
        assertEquals(Set.of(ann.userId), server.visitors.get(bob.userId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.contacts_detail_bottom_view).getVisibility());

        page.findViewById(R.id.label_like).performClick();
        await(() -> text(page, R.id.label_like).equals("已喜欢"));
        page.findViewById(R.id.contacts_action_favor).performClick();
        // Idles the main looper so the confirmation dialog posted by the click is showing before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> text(page, R.id.contacts_action_favor).equals("Favored"));
        View info = page.findViewById(R.id.contacts_simple_info_layout);
        // Three clicks in a row on the info layout are what this test uses to trigger the command
        // message to bob.
        info.performClick();
        info.performClick();
        info.performClick();
        await(() -> RongIMClient.getInstance().sent.stream().anyMatch(m -> m.getContent() instanceof ImCmdMessageBean
                && m.getTargetId().equals(bob.ryId)));
        // The relation is read straight from the backend as ann, after both the like and the
        // favor.
        assertEquals(5, ((Number) RestClient.builder().url("/matche/user/userApi/getOtherUserInfo")
                .param("slave_id", bob.userId).build(java.util.Map.class).execute().get("relation")).intValue());
    }

    @Test
    public void ownPageHidesActionsAndOpensTheEditorAndNoIdCloses() throws Exception {
        UserInfo ann = signIn("5550101");
        // Passing a UserBase with ann's own id opens her own page, where the bottom actions and
        // the like label are hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class)
                .putExtra("contact_bean", new UserBase(ann.userId, ann.ryId, "", 0, 0, "", ""));
        Activity page = open(intent);
        await(() -> page.findViewById(R.id.contacts_detail_bottom_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.label_like).getVisibility());
        page.findViewById(R.id.contacts_title_edit).performClick();
        assertEquals(SelfInfoEditActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // With neither a contact bean nor a user id extra, the activity is already finishing when
        // setup returns.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class)).isFinishing());
    }

    @Test
    public void theVideoButtonShowsTheFreeCallsAndAFreeCallGoesThrough() throws Exception {
        UserInfo bob = signIn("5550102");
        UserInfo ann = signIn("5550101");
        // Two free calls on the backend account make the video button read "Video (2 free)".
        server.user(ann.userId).put("free_calls", 2);
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class)
                .putExtra("user_id", bob.userId));
        await(() -> text(page, R.id.contacts_action_video).equals("Video (2 free)"));
        page.findViewById(R.id.contacts_action_video).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        UserBase callee = new UserBase(bob.userId, bob.ryId, "", 0, 0, "", "");
        await(() -> lastCallTo(callee) != null);
        // Hangs up the started call by its channel id so it does not stay open after the test.
        hangUp(lastCallTo(callee).channelId);
    }
}
