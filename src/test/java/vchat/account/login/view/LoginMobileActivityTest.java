/*
 * Walks the phone screen: the SIM country fills the dial code, the country picker changes it, and
 * Next sends a code and starts the code screen with the chosen country in its extras. The picker
 * is a separate activity, and the test hands its result back by hand. A second request within the
 * waiting time must reopen the code screen without the server issuing a new code.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.account.R;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginMobileActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Before
    public void setUp() throws Exception {
        PhoneLoginSupport.signOutAndLoadConfig();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setSimCountryIso("in");
    }

    @Test
    public void pickedCountrySendsTheCodeAndOpensTheCodeScreen() throws Exception {
        LoginMobileActivity activity = PhoneLoginSupport.openPhoneScreen();
        TextView district = activity.findViewById(R.id.tv_district);
        assertEquals("+91", district.getText().toString());
        // Next starts disabled while the number field is empty.
        assertFalse(activity.findViewById(R.id.tv_next).isEnabled());

        activity.findViewById(R.id.ll_district).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CountrySelectActivity picker = Robolectric.buildActivity(CountrySelectActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.country_list);
        PhoneLoginSupport.waitFor(() -> list.getAdapter() != null);
        // Clicks the row at position 6, which the asserts below show is United Kingdom, with dial
        // code 44 and nation 7.
        list.performItemClick(null, 6, 6);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the picker's
        // result intent is delivered to the phone screen here.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+44", district.getText().toString());

        Intent codeScreen = PhoneLoginSupport.requestCode(activity, "7700 900123");
        // The typed space is dropped: the server's code and the mobile extra are both keyed by the
        // digits alone.
        String code = server.smsCode("7700900123");
        assertNotNull(code);
        assertEquals(LoginCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals(7, codeScreen.getIntExtra("nation", 0));
        assertEquals("7700900123", codeScreen.getStringExtra("mobile"));
        assertEquals("44", codeScreen.getStringExtra("countyCode"));
        assertEquals("United Kingdom", codeScreen.getStringExtra("countyName"));

        // Within 60 s the code screen opens again without a new code.
        Thread.sleep(350); // the click throttle (300 ms, real time)
        assertNotNull(PhoneLoginSupport.requestCode(activity, "7700 900123"));
        assertEquals(code, server.smsCode("7700900123"));
    }
}
