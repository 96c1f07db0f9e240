/*
 * Signs in with the number read from the SIM. With phone-state permissions granted, the phone
 * screen fills in the number and turns Next into a login button that signs in at once. The
 * config's login section is removed, so the finished sign-in starts the main screen. The user then
 * signs out and logs in with the same number by SMS code, which must find the same account.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import vchat.account.R;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class SimNumberLoginTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Before
    public void setUp() throws Exception {
        PhoneLoginSupport.signOutAndLoadConfig();
        server.config.remove("login");
        // Reloading after the removal makes the app see a config with no login section.
        ConfigManager.getInstance().loadConfig();
        // Reading the line number needs both phone permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        telephony.setSimCountryIso("gb");
        // The SIM number carries the country prefix, which the phone screen strips from the number
        // it shows.
        telephony.setLine1Number("+447700900002");
    }

    @Test
    public void simNumberLogsInAtOnceAsTheUserItsCodeLoginFinds() throws Exception {
        LoginMobileActivity phone = PhoneLoginSupport.openPhoneScreen();
        // The dial code leaves the number, though the SIM is read before the country list comes.
        assertEquals("7700900002", ((EditText) phone.findViewById(R.id.et_mobile)).getText().toString());
        TextView next = phone.findViewById(R.id.tv_next);
        assertEquals(phone.getString(R.string.common_text_login), next.getText().toString());
        next.performClick();
        PhoneLoginSupport.waitFor(phone::isFinishing);
        long userId = UserManager.getInstance().getUser().userId;
        // No login section in the config: straight to the main screen.
        assertNotNull(PhoneLoginSupport.nextStarted(MainActivity.class));
        // A successful login records its time in preferences named by the user's id.
        assertTrue(SPUtils.getInstance(String.valueOf(userId)).getLong("KEY_LOGIN_TIME") > 0);

        UserManager.getInstance().setUser(null);
        LoginMobileActivity again = PhoneLoginSupport.openPhoneScreen();
        // The same number, typed with a space.
        Intent codeScreen = PhoneLoginSupport.requestCode(again, "7700 900002");
        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class, codeScreen).setup().get();
        ((EditText) ((ViewGroup) code.findViewById(R.id.icv)).getChildAt(0)).setText(server.smsCode("7700900002"));
        PhoneLoginSupport.waitFor(code::isFinishing);
        // The code login lands on the account that the SIM login created.
        assertEquals(userId, UserManager.getInstance().getUser().userId);
    }
}
