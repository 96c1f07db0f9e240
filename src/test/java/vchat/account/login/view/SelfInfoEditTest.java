/*
 * Tests the profile editor reached from the Mine tab. An unchanged form cannot be saved, a blank
 * nickname is refused while the save button stays on, and a valid change reaches both the server
 * and the Mine tab and then disables saving again. The editor is built from the intent Mine
 * starts, or with no intent when the test does not need Mine's link. One test swaps the server's
 * update handler to capture the token a save sends.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.account.login.view.MineFragmentTest.await;
import static vchat.account.login.view.MineFragmentTest.openMine;
import static vchat.account.login.view.MineFragmentTest.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import vchat.account.R;
import vchat.account.login.editinfo.SelfInfoEditActivity;
import vchat.common.manager.UserManager;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class SelfInfoEditTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Test
    public void anEditIsSavedAndMineShowsIt() throws Exception {
        Activity mine = openMine(server, Map.of("nickname", "Ann"));
        mine.findViewById(R.id.iv_arrow).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The arrow on the Mine tab starts the editor.
        assertEquals(SelfInfoEditActivity.class.getName(), next.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(SelfInfoEditActivity.class, next).setup().get();
        await(() -> text(edit, R.id.et_nickname).equals("Ann"));
        // Save stays off until the nickname differs from the loaded one.
        assertFalse(edit.findViewById(R.id.tv_save).isEnabled());

        ((EditText) edit.findViewById(R.id.et_nickname)).setText(" ");
        assertTrue(edit.findViewById(R.id.tv_save).isEnabled());
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> "nickname can't be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.findViewById(R.id.tv_save).isEnabled());

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Bob");
        edit.findViewById(R.id.tv_save).performClick();
        // Mine picks up the new nickname without being rebuilt, and the server's record holds it
        // too.
        await(() -> text(mine, R.id.name).equals("Bob"));
        assertEquals("Bob", server.user(UserManager.getInstance().getUser().userId).get("nickname"));
        assertFalse(edit.findViewById(R.id.tv_save).isEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void theShownNicknameTypedBackAfterAnEmptyOneIsSaved() throws Exception {
        openMine(server, Map.of("nickname", "Ann"));
        Activity edit = Robolectric.buildActivity(SelfInfoEditActivity.class).setup().get();
        await(() -> text(edit, R.id.et_nickname).equals("Ann"));
        EditText nickname = edit.findViewById(R.id.et_nickname);
        // Clearing the nickname and then typing the original back must still save: after the
        // refused empty save, "Ann" is sent and "Saved" is shown.
        nickname.setText("");
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> "nickname can't be empty".equals(ShadowToast.getTextOfLatestToast()));
        nickname.setText("Ann");
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.findViewById(R.id.tv_save).isEnabled());
    }

    @Test
    public void aSaveCarriesTheDeviceToken() throws Exception {
        openMine(server, Map.of("nickname", "Ann"));
        AtomicReference<String> token = new AtomicReference<>();
        // Replaces the update handler to record the dun_token parameter and to answer with the
        // requesting user.
        server.register("/matche/user/userApi/UpdateUserInfo", request -> {
            token.set(request.params.get("dun_token"));
            return request.requireUser();
        });
        Activity edit = Robolectric.buildActivity(SelfInfoEditActivity.class).setup().get();
        await(() -> text(edit, R.id.et_nickname).equals("Ann"));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Bob");
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> token.get() != null);
        // The token is produced on the device, as its local- prefix shows.
        assertTrue(token.get().startsWith("local-"));
    }
}
