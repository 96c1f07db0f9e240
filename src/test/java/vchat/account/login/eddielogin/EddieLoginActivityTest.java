/*
 * Drives the one-key login screen against a local backend. setUp starts each test signed out with
 * an empty config and grants the phone-state permissions before any activity starts. waitFor polls
 * for background work. One test ticks consent, taps one-key login and checks the masked number,
 * the sign-in and the switch to MainActivity. It then checks that a phone login of the same number
 * reaches the same user. The other test opens the policy link, taps login before consenting,
 * agrees in the dialog, and with no line number lands on the phone login screen.
 */
package vchat.account.login.eddielogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vchat.account.R;
import vchat.account.login.view.LoginMobileActivity;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class EddieLoginActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().setUser(null);
        ConfigManager.getInstance().setConfig(new ConfigInfo());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        Thread.sleep(500); // ClickUtil drops a tap within half a second (real time) of the previous test's tap
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep and a main-looper idle, about 5 s in all, and stops
     * early once done holds. The final assert fails the test on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void tickedOneKeyLoginSignsTheLineNumberIn() throws Exception {
        // This is the line number the one-key login gets from the telephony service.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13812345678");
        EddieLoginActivity activity = Robolectric.buildActivity(EddieLoginActivity.class).setup().get();
        ConfigManager.getInstance().setConfig(new ConfigInfo()); // again, after the start's own config fetch
        ((CheckBox) activity.findViewById(R.id.agree_checkbox)).setChecked(true);
        activity.findViewById(R.id.tv_cmcc_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 13812345678 is shown as its first three and last four digits, with four stars between
        // them.
        assertEquals("138 **** 5678", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        // The sign-in finishes in the background, so the test polls for the signed-in user.
        waitFor(() -> UserManager.getInstance().getUser() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A phone login of the same number gives the same user.
        RestClient.builder().url("/matche/common/commonApi/SendSms").param("country_code", "86")
                .param("telephone", "13812345678").build(Object.class).execute();
        // The verification code comes from the server's record of the SMS just sent.
        UserInfo phoneUser = RestClient.builder().url("/matche/user/userApi/RegisterOrLoginUser")
                .param("login_type", 1).param("nation", 998).param("login_account", "13812345678")
                .param("verification_code", server.smsCode("13812345678")).build(UserInfo.class).execute();
        assertEquals(phoneUser.userId, UserManager.getInstance().getUser().userId);
    }

    @Test
    public void protocolLinksAndConsentThenWithoutLineNumberOpensPhoneLogin() {
        // Loads the served config before the screen starts, so the policy link points at this
        // server.
        ConfigManager.getInstance().loadConfig();
        EddieLoginActivity activity = Robolectric.buildActivity(EddieLoginActivity.class).setup().get();
        TextView protocol = activity.findViewById(R.id.tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[1].onClick(protocol);
        assertEquals(server.url() + "/h5/policy.html", shadowOf(app).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.tv_cmcc_login).performClick();
        // Without consent, the tap shows the agree-protocol toast and a consent dialog.
        assertEquals(activity.getString(R.string.agree_protocol), ShadowToast.getTextOfLatestToast());
        // Agreeing in the dialog ticks the checkbox and carries on with the login; with no line
        // number set, that means opening the phone login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(((CheckBox) activity.findViewById(R.id.agree_checkbox)).isChecked());
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The phone login fallback signs nobody in.
        assertEquals(null, UserManager.getInstance().getUser());
    }
}
