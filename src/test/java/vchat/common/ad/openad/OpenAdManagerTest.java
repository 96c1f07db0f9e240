/*
 * Gives OpenAdManager a config with three interstitial entries in its load list and fetches an ad
 * for a plain activity. The manager must end up holding the Google ad, which shows that it keeps
 * the first entry in list order that loads rather than a later one.
 */
package vchat.common.ad.openad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class OpenAdManagerTest {

    @Test
    public void fetchKeepsTheFirstAdOfTheLoadListThatLoads() throws Exception {
        // The Audience Network item has no ad id, so it gets no fill; the Google one loads.
        ConfigManager.getInstance().setConfig(new Gson().fromJson("{\"openAd\": {\"ad_cache_time\": 60, \"ad_load_list\": ["
                + "{\"type\": \"interstitial\", \"platform\": 1, \"ad_id\": \"\"},"
                + "{\"type\": \"interstitial\", \"platform\": 2, \"ad_id\": \"open-admob-1\"},"
                + "{\"type\": \"interstitial\", \"platform\": 4, \"ad_id\": \"open-max-1\"}]}}", ConfigInfo.class));
        // fetchAd takes an activity, so a bare one is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenAdManager manager = OpenAdManager.getInstance();
        manager.fetchAd(activity);
        // Polls currentAd for up to 20 s, advancing the main looper 20 ms each round so posted
        // load callbacks run.
        long end = System.nanoTime() + 20_000_000_000L;
        while (manager.currentAd == null && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(manager.currentAd instanceof GoogleOpenAd);
    }
}
