/*
 * Tests the Mine tab of the main screen against the test backend. It checks that the tab shows the
 * stored profile, binds a WhatsApp number through a dialog, opens the log monitor on a long press
 * only for one configured account, and opens the VIP page. openMine seeds the server's user record
 * and signs in, and SelfInfoEditTest reuses openMine, await and text. Views are filled by
 * background calls, so each test polls with await before it asserts.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.contacts.model.ContactImplTest.signIn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kevin.core.http.net.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import vchat.account.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.log.monitor.MonitorLogActivity;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;
import vchat.server.BackendServer;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    /** Signs a user in whose stored data holds the given fields, and opens the launcher on the Mine tab. */
    static Activity openMine(BackendServer server, Map<String, Object> fields) {
        // The first call creates the account, so the server's user record exists and the given
        // fields can be merged into it.
        UserInfo user = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", "5550100").param("nation", 86).build(UserInfo.class).execute();
        server.user(user.userId).putAll(fields);
        // Fetches the account again after the merge and sets that record as the signed-in user.
        UserManager.getInstance().setUser(RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", "5550100").build(UserInfo.class).execute());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls done up to 500 times, 20 ms apart, idling the main looper each round, so it waits
     * about 10 s at most. It then asserts done once more, so a timeout fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndBindsWhatsApp() throws Exception {
        Activity activity = openMine(server, Map.of("nickname", "Ann", "vipDays", 3, "diamonds", 120, "is_charge", 1));
        // With vipDays 3 and diamonds 120, the VIP label starts with "3 days" and the diamond text
        // ends with 120 once the profile loads.
        await(() -> text(activity, R.id.iv_vip).startsWith("3 days") && text(activity, R.id.tv_diamonds).endsWith("120"));
        assertEquals("Ann", text(activity, R.id.name));
        assertEquals("Renew", text(activity, R.id.tv_action));
        View prompt = activity.findViewById(R.id.tv_whatsapp);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        prompt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Binding with an empty number field makes the server refuse for the missing parameter,
        // and the prompt must stay visible.
        dialog.findViewById(R.id.tv_bind).performClick();
        await(() -> "missing parameter whatsapp".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // Runs what the refusal posted on the main thread before the prompt is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        prompt.performClick();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("612345678");
        dialog.findViewById(R.id.tv_bind).performClick();
        // A successful bind both hides the prompt and marks the signed-in user as bound.
        await(() -> prompt.getVisibility() == View.GONE && UserManager.getInstance().getUser().isBindWhatsApp == 1);
    }

    @Test
    public void longPressOpensTheLogMonitorOnlyForTheConfiguredAccount() {
        Activity activity = openMine(server, Map.of());
        View avatar = activity.findViewById(R.id.avatar);
        avatar.performLongClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Naming this user's ryId as the receiver and reloading the config makes the same long
        // press open the monitor.
        server.config.put("logMonitor", Map.of("receive_targetId", UserManager.getInstance().getUser().ryId));
        ConfigManager.getInstance().loadConfig();
        avatar.performLongClick();
        assertEquals(MonitorLogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipActionOpensTheVipPage() throws Exception {
        Activity activity = openMine(server, Map.of());
        await(() -> text(activity, R.id.iv_vip).equals("Become VIP"));
        activity.findViewById(R.id.tv_action).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page is opened by URL on the test server, with the from=3 query this screen adds.
        assertEquals(server.url() + "/h5/vip.html?from=3", page.getDataString());
    }

    @Test
    public void theTabIsRebuiltAfterASignOut() {
        // Passes if recreating the main screen after the user is cleared throws nothing; there is
        // no assert.
        signIn("5550100");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UserManager.getInstance().setUser(null);
        main.recreate();
    }
}
