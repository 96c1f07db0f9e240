/*
 * Checks that reportPurchase logs two FirebaseAnalytics entries for the current user. The first is
 * a user line and the second a purchase event whose bundle carries the currency, value,
 * transaction id, product id and product name. The assertions read the last two log items in that
 * order, so nothing else may log under that tag between them.
 */
package vchat.common.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseReportTest {
    @Test
    public void aPurchaseIsReportedForTheUser() {
        UserInfo user = new UserInfo();
        user.userId = 42;
        UserManager.getInstance().setUser(user);
        FirebaseReportKt.reportPurchase(RuntimeEnvironment.getApplication(), 4.99, "o-1", 7, "Diamonds");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The user line sits second to last, so it is logged before the event.
        assertEquals("user 42", logs.get(logs.size() - 2).msg);
        String event = logs.get(logs.size() - 1).msg;
        assertEquals(true, event.startsWith("purchase Bundle["));
        for (String field : new String[]{"currency=USD", "value=4.99", "transaction_id=o-1", "product_id=7", "product_name=Diamonds"}) {
            assertEquals(field, true, event.contains(field));
        }
    }
}
