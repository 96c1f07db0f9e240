/*
 * Tests the log monitor, which is configured from backend config. monitor() writes a logMonitor
 * section that enables the "call" tag, names the IM target for forwarded results and lists the
 * signed-in user, then reloads config and fetches that tag's engine. Reporting a result forwards a
 * text message to the target. A FAILED result also has the log zipped and uploaded, its record
 * stored on the backend and the local file deleted. A SUCCESS is forwarded without upload, and
 * reporting also removes stale dated log files.
 */
package vchat.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vchat.common.call.CallPresenterTest.await;
import static vchat.common.call.CallPresenterTest.signIn;

import android.view.ViewGroup;
import android.widget.TextView;

import com.kevin.core.utils.IMonitorEngin;
import com.kevin.core.utils.LogStatus;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.log.monitor.MonitorLogActivity;
import vchat.common.manager.ConfigManager;
import vchat.server.BackendServerRule;

/** Cleanup runs at most every 5 hours per process, so the cleanup test goes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private UserInfo me;
    /**
     * This list is shared with the IM client singleton and cleared in setUp, so forwarded() only
     * sees this test's messages.
     */
    private final List<Message> sent = RongIMClient.getInstance().sent;

    @Before
    public void setUp() throws Exception {
        sent.clear();
        me = signIn(server, "5550100", Map.of());
    }

    /**
     * The upload argument sets the config's upload_log flag. Both tests pass true, so whether an
     * upload happens depends on the reported status.
     */
    private IMonitorEngin monitor(boolean upload) {
        server.config.put("logMonitor", Map.of("monitor_enable", true, "receive_targetId", "ry-watch", "tags", List.of("call"),
                "sender_uids", List.of(me.userId), "upload_log", upload));
        ConfigManager.getInstance().loadConfig();
        return LogMonitor.getInstance().getEngine("call");
    }

    /**
     * Returns the text of the latest forwarded message, or an empty string when nothing has been
     * sent. This lets await conditions call endsWith without a null or index check.
     */
    private String forwarded() {
        return sent.isEmpty() ? "" : ((ImLogMonitorMessageBean) sent.get(sent.size() - 1).getContent()).getValue();
    }

    @Test
    public void reportsAFailureUploadedAndForwarded() throws Exception {
        IMonitorEngin engine = monitor(true);
        String logFile = ((LogMonitor.MonitorEngin) engine).getLogFilePath();
        engine.reportResult(LogStatus.FAILED, "no answer");
        // The upload runs in the background, so the test waits until the backend holds a
        // monitor_logs record.
        await(() -> server.user(me.userId).get("monitor_logs") != null);
        assertEquals("ry-watch", sent.get(0).getTargetId());
        // The forwarded text ends with the reason right after a closing bracket, so a bracketed
        // prefix comes first.
        assertTrue(forwarded().endsWith("]no answer"));
        Map<?, ?> report = ((List<Map<?, ?>>) server.user(me.userId).get("monitor_logs")).get(0);
        assertEquals("FAILED", report.get("status"));
        // Downloads the zip from the URL the backend recorded and joins every entry's text. The
        // reported line is expected as the tag and reason in the form "/call:no answer".
        try (ZipInputStream zip = new ZipInputStream(new URL((String) report.get("log_url")).openStream())) {
            StringBuilder logs = new StringBuilder();
            while (zip.getNextEntry() != null) {
                logs.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertTrue(logs.toString().contains("/call:no answer"));
        }
        // The local log is deleted asynchronously after the upload, so its removal is awaited.
        await(() -> !new File(logFile).exists());
    }

    @Test
    public void cleansOldLogsAndForwardsASuccessWithoutUpload() throws Exception {
        IMonitorEngin engine = monitor(true);
        File logFile = new File(((LogMonitor.MonitorEngin) engine).getLogFilePath());
        // The old file is named with the tag, the _mlog_ marker and a past date, and sits next to
        // the current log, which is what the cleanup removes.
        File old = new File(logFile.getParentFile(), "call_mlog_2020-01-01.log");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        engine.reportResult(LogStatus.SUCCESS, "talked");
        await(() -> forwarded().endsWith("]talked") && !old.exists());
        // The current day's log survives the cleanup.
        assertTrue(logFile.exists());
        assertNull(server.user(me.userId).get("monitor_logs"));
        // zipLogs must produce a non-empty archive once the current log exists.
        assertFalse(LogMonitor.getInstance().zipLogs().length() == 0);
        MonitorLogActivity screen = Robolectric.setupActivity(MonitorLogActivity.class);
        // The monitor screen lists the log file names as text in the first child of its content
        // view.
        String listed = ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(listed.contains(logFile.getName()));
    }
}
