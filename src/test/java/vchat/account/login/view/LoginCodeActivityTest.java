/*
 * Drives the code screen end to end against the test backend: a wrong code is refused and cleared,
 * a resend after the waiting time brings a new code, and the right code signs the user in and
 * closes both login screens. PhoneLoginSupport opens the phone screen and returns the intent that
 * builds LoginCodeActivity, and the backend rule supplies the code that was sent. The test then
 * polls until the push token reaches the server and compares the subscribed messaging topics with
 * the user's.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vchat.account.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Before
    public void setUp() throws Exception {
        PhoneLoginSupport.signOutAndLoadConfig();
        // The SIM country sets the dial code, which is why the number shown below carries the +91
        // prefix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("in");
    }

    @Test
    public void wrongCodeIsRefusedResendAndRightCodeSignInWithPushToken() throws Exception {
        LoginMobileActivity phone = PhoneLoginSupport.openPhoneScreen();
        Intent codeScreen = PhoneLoginSupport.requestCode(phone, "9876500001");
        LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class, codeScreen).setup().get();
        assertEquals("+91 9876500001", ((TextView) activity.findViewById(R.id.sent_mobile)).getText().toString());
        EditText input = (EditText) ((ViewGroup) activity.findViewById(R.id.icv)).getChildAt(0);

        String first = server.smsCode("9876500001");
        // Types a code that is sure to differ from the sent one: if the server sent 0000 the test
        // types 1111, otherwise it types 0000.
        input.setText(first.equals("0000") ? "1111" : "0000");
        PhoneLoginSupport.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        assertNull(UserManager.getInstance().getUser());

        // Moves the main looper's clock past the resend wait so that the resend button acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        activity.findViewById(R.id.ll_resend).performClick();
        // The resend counts as done only once the server holds a code other than the first.
        PhoneLoginSupport.waitFor(() -> !first.equals(server.smsCode("9876500001")));
        input.setText(server.smsCode("9876500001"));
        PhoneLoginSupport.waitFor(activity::isFinishing);
        assertTrue(phone.isFinishing());
        UserInfo user = UserManager.getInstance().getUser();
        assertEquals(1, user.nation);
        // The config has a login section and the new user no nickname: the fill route, not main.
        assertNull(PhoneLoginSupport.nextStarted(MainActivity.class));

        // The push token is sent after sign-in finishes, so the test polls the server's stored
        // user until it appears.
        PhoneLoginSupport.waitFor(() -> server.user(user.userId).get("fcm_token") != null);
        assertEquals(new HashSet<>(Arrays.asList(user.getPushToics())), FirebaseMessaging.getInstance().topics);
        // Guards against both sides being empty, which would let the equality above pass with
        // nothing subscribed.
        assertNotEquals(0, FirebaseMessaging.getInstance().topics.size());
    }
}
