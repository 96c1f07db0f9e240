/*
 * Every report goes through track, which copies each value into a Bundle as a string and logs it
 * under the event name with Firebase Analytics. It uses the app context from KlCore. The ad
 * helpers build the same five keys for every ad event; clicks fill the error fields with 0 and an
 * empty string.
 */
package vchat.common.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kevin.core.app.KlCore;

import java.util.HashMap;
import java.util.Map;

/** The app's event reports, sent to Firebase Analytics. */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void track(String event, Map<String, ?> values) {
        Bundle bundle = new Bundle();
        // A null map sends the event with an empty bundle.
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                // String.valueOf turns numbers into text and null values into "null"; for example,
                // position 3 is sent as "3".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FirebaseAnalytics.getInstance(KlCore.getContext()).logEvent(event, bundle);
    }

    public void reportException(Throwable error) {
        // Map.of rejects null values, so the error is turned into a string first; a null error
        // becomes "null".
        track("exception", Map.of("message", String.valueOf(error)));
    }

    public void logEvent(String event) {
        track(event, null);
    }

    public void logAdLoadError(int position, String adId, int errorCode, String errorMessage, String adType) {
        track("ad_load_error", adValues(position, adId, adType, errorCode, errorMessage));
    }

    public void logAdFailure(int position, String adId, int errorCode, String errorMessage, String adType) {
        track("ad_failure", adValues(position, adId, adType, errorCode, errorMessage));
    }

    public void logAdClick(int position, String adId, String adType) {
        track("ad_click", adValues(position, adId, adType, 0, ""));
    }

    private static Map<String, Object> adValues(int position, String adId, String adType, int errorCode, String errorMessage) {
        Map<String, Object> values = new HashMap<>();
        values.put("position", position);
        values.put("ad_id", adId);
        values.put("ad_type", adType);
        values.put("error_code", errorCode);
        values.put("error_message", errorMessage);
        return values;
    }
}
