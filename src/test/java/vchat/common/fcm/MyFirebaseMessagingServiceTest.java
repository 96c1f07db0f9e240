/*
 * Checks two paths of the Firebase messaging service against a local backend that the rule starts
 * on a free port. A user is registered and made current, so a new push token passed to onNewToken
 * is uploaded for that user. The upload finishes asynchronously, so the test polls the backend's
 * user record while advancing the Robolectric main looper. An incoming message is then expected to
 * leave a FirebaseAnalytics log entry that names its type.
 */
package vchat.common.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.kevin.core.http.net.RestClient;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    @Test
    public void newTokenIsUploadedForTheUserAndMessagesAreReported() throws Exception {
        UserInfo user = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_type", 1).param("login_account", "5550123").param("nation", 1).build(UserInfo.class).execute();
        UserManager.getInstance().setUser(user);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("token-1");
        // The deadline is 20 seconds in nanoseconds. The loop stops early once the backend holds a
        // token, and a timeout shows up below as a token mismatch.
        long end = System.nanoTime() + 20_000_000_000L;
        while (server.user(user.userId).get("fcm_token") == null && System.nanoTime() < end) {
            Thread.sleep(20);
            // Idling the main looper lets any main-thread callbacks of the upload run while the
            // test thread waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("token-1", server.user(user.userId).get("fcm_token"));

        service.onMessageReceived(new RemoteMessage("sender", Map.of("type", "call"), "hello"));
        // The log is checked right after onMessageReceived with no polling, so the report must
        // already be logged when that call returns.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("504") && log.msg.contains("call")));
    }
}
