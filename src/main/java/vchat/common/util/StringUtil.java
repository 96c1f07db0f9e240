/*
 * Resolves the device's country as an upper-case ISO code and turns it into a dial code through
 * libphonenumber.
 */
package vchat.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/** The device's country: from the SIM, else the network, else the locale. */
public class StringUtil {
    /** Upper-case ISO code, e.g. "IN". */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // With no telephony service this step is skipped and the locale decides.
        if (TextUtils.isEmpty(iso) && tm != null) {
            iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // An empty locale country stays empty here, and getDialCode then returns 0.
        return iso.toUpperCase(Locale.ROOT);
    }

    /** The dial code without "+", e.g. "91"; "0" when the country has none. */
    public static String getDialCode(Context context) {
        // E.g. IN gives 91, so getCountryCode returns +91.
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(getCountryIso(context)));
    }

    /** The dial code with "+", as the country list writes it. */
    public static String getCountryCode(Context context) {
        return "+" + getDialCode(context);
    }
}
