/*
 * Checks a SIM country that is not in the country list. The dial code shows only a plus sign, and
 * tapping Next sends a request with no country code, which the server refuses. The refusal is
 * shown as a toast, no code is stored and the code screen never starts.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vchat.account.R;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class UnlistedCountryTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Before
    public void setUp() throws Exception {
        PhoneLoginSupport.signOutAndLoadConfig();
        // zz has no entry in the country list, as the bare plus sign below shows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("zz");
    }

    @Test
    public void unlistedCountryHasNoDialCodeAndTheRefusedSendIsToasted() throws Exception {
        LoginMobileActivity phone = PhoneLoginSupport.openPhoneScreen();
        assertEquals("+", ((TextView) phone.findViewById(R.id.tv_district)).getText().toString());
        ((EditText) phone.findViewById(R.id.et_mobile)).setText("5550100");
        phone.findViewById(R.id.tv_next).performClick();
        PhoneLoginSupport.waitFor(() -> "missing parameter country_code".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal there is neither a code for the number nor a start of the code screen.
        assertNull(server.smsCode("5550100"));
        assertNull(PhoneLoginSupport.nextStarted(LoginCodeActivity.class));
    }
}
