/*
 * Hands out per-tag logging engines that append lines to day-named files in a local monitorlog
 * directory. When the remote config enables monitoring for this user and tag, each reported line
 * is also sent as an IM message to a configured receiver. SUCCESS or FAILED results can trigger an
 * upload through UploadManager, a post of the returned URL to the server, and then deletion of the
 * local log directory. getEngine creates an engine the first time a tag is asked for and returns
 * that same engine afterward. Each report writes to the file in a background task first and only
 * then, in its success callback, checks config, sends, may upload and schedules cleanup. Cleanup
 * deletes files whose day is over 24 hours old, at most once per five hours.
 */
package vchat.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.IMonitorEngin;
import com.kevin.core.utils.LogStatus;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.im.ImMessageUtily;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class LogMonitor {


    /**
     * 创建本地日志文件
     * <p>
     * 超过期限的日志扔掉
     */
    private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.US);
    /**
     * Both formats are static and shared by every engine: dateTimeFormat stamps IM messages and
     * minuteSecondFormat stamps file lines. SimpleDateFormat is not thread-safe, so every use
     * locks on the format object itself.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);

    /**
     * The holder idiom builds the singleton on the first getInstance call, and JVM class
     * initialisation guarantees that happens once.
     */
    private static final class HOLDER {
        private static final LogMonitor instance = new LogMonitor();
    }

    public static final LogMonitor getInstance() {
        return HOLDER.instance;
    }

    /**
     * Maps each tag to its engine; getEngine fills it lazily.
     */
    ConcurrentHashMap<String, IMonitorEngin> engines = new ConcurrentHashMap<>();

    /**
     * This one pattern both names the daily files and parses their names back during cleanup. If
     * it changes, existing files no longer parse and are kept rather than deleted.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


    /**
     * External app storage is preferred when it is mounted or built in. getExternalFilesDir can
     * still return null, and then the internal files directory is used, so the result is never
     * null.
     */
    public File getLogDir(Context context) {
        File logDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            logDir = context.getExternalFilesDir("monitorlog");
        }
        if (logDir == null) {
            logDir = new File(context.getFilesDir(), "monitorlog");
        }
        return logDir;
    }

    /**
     * Runs the cleanup on a background task tagged with LogMonitor.class. Its result and any error
     * are ignored.
     */
    private void scheduleCleanup() {
        RxTools2Kt.execWithTag(new IExec<Object>() {
            @Override
            public Object fetchValueSync() throws Exception {
                cleanExpiredLogs();
                return "";
            }

            @Override
            public void onGetValueSuccessful(Object result) {
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {

            }
        }, LogMonitor.class);
    }

    private void cleanExpiredLogs() {
        long now = System.currentTimeMillis();
        // 5 * 60 * 60 * 1000 = 18,000,000 ms, which is five hours and fits in an int.
        // lastCleanTime starts at 0, so the first call always cleans. Math.abs also lets a clock
        // moved back by over five hours trigger a run.
        if (Math.abs(lastCleanTime - now) > 5 * 60 * 60 * 1000) {
            try {
                File logDir = getLogDir(KlCore.getContext());
                if (logDir != null && logDir.isDirectory() && logDir.exists()) {
                    String[] expiredFiles = logDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (!TextUtils.isEmpty(name)) {
                                try {
                                    String begin = "_mlog_";
                                    // For a name like "<tag>_mlog_<day>.log" this takes the text
                                    // after the marker, and the replace below strips ".log",
                                    // leaving "<day>". A name whose remainder does not parse lands
                                    // in the catch and is kept.
                                    int index = name.indexOf("_mlog_");
                                    String start = name.substring(index + begin.length());
                                    start = start.replace(".log", "");
                                    Date d;
                                    // One format object serves every thread, so each use holds it.
                                    synchronized (dayFormat) {
                                        d = dayFormat.parse(start);
                                    }
                                    // The parsed date is midnight of the named day in the default
                                    // time zone. At 10:00, yesterday's file is 34 hours old and is
                                    // deleted, while today's is 10 hours old and kept. The
                                    // absolute value also deletes names dated more than a day
                                    // ahead.
                                    return Math.abs(now - d.getTime()) > TimeConstants.DAY;
                                } catch (Exception ex) {
                                    LogUtil.log("jdoe", "[cached]" + ex);
                                }
                            }
                            return false;
                        }
                    });
                    // File.list returns null on an I/O error, in which case nothing is deleted.
                    if (expiredFiles != null) {
                        for (String f : expiredFiles) {
                            try {
                                new File(logDir, f).delete();
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
            // The time is recorded even when nothing was deleted or an exception was swallowed, so
            // the next attempt waits the full five hours.
            lastCleanTime = now;
        }
    }

    private void uploadLogs(LogStatus logStatus) {
        RxTools2Kt.execWithTag(new IExec<String>() {
            @Override
            public String fetchValueSync() throws Exception {

                // The argument is the current time in milliseconds as a decimal string.
                String logUrl = UploadManager.INSTANCE.uploadLogFile(String.valueOf(System.currentTimeMillis()));
                // An empty URL skips the server post, but the directory below is still deleted.
                if (!TextUtils.isEmpty(logUrl)) {
                    try {
                        RestClientBuilder builder = RestClient.builder();
                        builder.url("/matche/user/userApi/monitorLog");
                        builder.param("log_url", logUrl);
                        builder.param("status", logStatus.name());

                        builder.build(BaseResponse.class).execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // 删除日志文件
                try {
                    File logDir = getLogDir(KlCore.getContext());
                    // This removes the whole monitorlog directory, so every tag's files go, not
                    // only the reporting engine's.
                    FileUtils.delete(logDir.getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return logUrl;
            }

            @Override
            public void onGetValueSuccessful(String result) {
                LogUtil.log("alex_monitor", result);

            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
            }
        }, LogMonitor.class);
    }

    /**
     * Static and shared across the singleton's engines. It is read and written only inside
     * cleanExpiredLogs.
     */
    private static long lastCleanTime = 0;

    /**
     * An inner class, so it reaches the outer instance's dayFormat and getLogDir. tag fixes both
     * the file prefix and the config match in isEnabled, and createTime fixes which day's file the
     * engine writes.
     */
    public class MonitorEngin implements IMonitorEngin {
        String tag;
        long createTime;

        public MonitorEngin(String tag) {
            this.tag = tag;
            createTime = System.currentTimeMillis();
        }

        @Override
        public void reportResult(LogStatus status, String result) {
            report(status, result);
        }

        @Override
        public void logWithStatus(String tag, LogStatus status) {
            // The parameter tag shadows the field: this.tag is the engine's tag, and the parameter
            // goes along as the second string.
            LogUtil.monitor(this, status, this.tag, tag);
        }

        /**
         * 根据配置报告日志并 清理过期日志
         */
        private void report(LogStatus logStatus, String result) {
            // The file write happens first on a background task, and sending, upload and cleanup
            // run only from its success callback. If writeToFile throws, the empty error handler
            // means no message is sent, no upload happens and no cleanup is scheduled for that
            // report.
            RxTools2Kt.exec(new IExec<Object>() {
                @Override
                public Object fetchValueSync() throws Exception {
                    writeToFile(result);
                    return null;
                }

                @Override
                public void onGetValueSuccessful(Object o) {
                    if (isEnabled()) {
                        // isEnabled has just returned true, which guarantees logMonitor is
                        // non-null here.
                        ConfigInfo.LogMonitorConfig logMonitorConfig = ConfigManager.getInstance().getConfig().logMonitor;
                        long senderId = UserManager.getInstance().getUser().userId;
                        String senderName = UserManager.getInstance().getUser().nickname;

                        Date d = new Date();

                        String stamp;
                        synchronized (dateTimeFormat) {
                            stamp = dateTimeFormat.format(d);
                        }
                        // The message reads "[MM-dd HH:mm:ss]" followed by the result, unlike the
                        // file line, which uses only minutes and seconds.
                        String text = "[" + stamp + "]" + result;

                        // All callbacks are empty, so a failed send is neither retried nor logged.
                        ImMessageUtily.getInstance().sendLogMonitor(logMonitorConfig.receive_targetId, senderId, senderName, tag, text, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            }
                        });
                        // NORMAL never uploads. SUCCESS uploads only when upload_log and
                        // upload_all are both set. FAILED uploads whenever upload_log is set.
                        if (logStatus != LogStatus.NORMAL) {
                            if (logStatus == LogStatus.SUCCESS || logStatus == LogStatus.FAILED) {
                                //上传服务器
                                if (canUploadLog() && shouldUpload(logStatus)) {
                                    uploadLogs(logStatus);
                                }
                            }
                        }
                    }
                    // Scheduled after every successful write, enabled or not; the five-hour check
                    // makes most of these calls return without work.
                    scheduleCleanup();
                }

                @Override
                public void onGetValueError(@NotNull LocaleException e) {

                }
            });
        }

        /**
         * Synchronized on the engine, so concurrent reports for one tag append whole lines one at
         * a time. Different tags write different files and do not contend.
         */
        private synchronized void writeToFile(String result) {
            String logFile = getLogFilePath();
            if (!TextUtils.isEmpty(logFile)) {
                Date d = new Date();
                String stamp;
                synchronized (minuteSecondFormat) {
                    stamp = minuteSecondFormat.format(d);
                }
                // A line looks like "07:42/<process>/<tag>:<result>". The hour is not recorded,
                // and the day comes from the file name.
                String text = stamp + "/" + ProcessUtils.getCurrentProcessName() + "/" + tag + ":" + result;
                //保存本地
                writeLine(new File(logFile).getPath(), text);
            }
        }

        private void writeLine(String fileName, String text) {
            // true opens the file in append mode, so each call adds one line after the existing
            // ones.
            FileIOUtils.writeFileFromString(fileName, text + "\n", true);
        }

        /**
         * upload_all widens uploading to SUCCESS; without it only FAILED qualifies. The null check
         * on logMonitor lets this return the FAILED rule when the config block is absent.
         */
        private boolean shouldUpload(LogStatus status) {
            if (ConfigManager.getInstance().getConfig().logMonitor != null
                    && ConfigManager.getInstance().getConfig().logMonitor.upload_all) {
                return true;
            }
            return status == LogStatus.FAILED;
        }

        /**
         * 日志被开启
         * 允许上传日志
         *
         * @return the boolean
         */
        private boolean canUploadLog() {
            // isEnabled is evaluated first and returns false for a null logMonitor, so the
            // short-circuit keeps upload_log from being read on null.
            return isEnabled() && ConfigManager.getInstance().getConfig().logMonitor.upload_log;

        }

        /**
         * 是否可以被发送
         * 1.配置打开日志
         * 2.监听目标配置
         * 3.发送目标配置了
         * 4.发送目标并不是自己（只有某生达到会将这个某生的消息给另外一个 发送）
         *
         * @return the boolean
         */
        public boolean isEnabled() {
            // The checks run in order: the config exists, monitor_enable is set, a receiver is
            // named, and this engine's tag is in tags. The current user must not be the receiver,
            // and either all_catch is set or the user's id is in sender_uids. Failing any of these
            // returns false.
            ConfigInfo.LogMonitorConfig logMonitorConfig = ConfigManager.getInstance().getConfig().logMonitor;
            if (logMonitorConfig == null) {
                return false;
            }
            if (!logMonitorConfig.monitor_enable) {
                return false;
            }
            if (TextUtils.isEmpty(logMonitorConfig.receive_targetId)) {
                return false;
            }
            if (logMonitorConfig.tags != null && logMonitorConfig.tags.size() > 0
                    && logMonitorConfig.tags.contains(tag)) {
                // Returning false when the receiver is the current user keeps it from sending its
                // own logs to itself.
                if (logMonitorConfig.receive_targetId.equals(UserManager.getInstance().getUser().ryId)) {

                    return false;
                }
                if (logMonitorConfig.all_catch) {
                    return true;
                }
                // 发送方
                long sendId = UserManager.getInstance().getUser().userId;
                // Without all_catch, only the listed sender ids pass; a null list means no one
                // does.
                if (logMonitorConfig.sender_uids != null && logMonitorConfig.sender_uids.contains(sendId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The day comes from createTime, not the write time, so an engine keeps appending to the
         * file of the day it was created. It returns null only when KlCore has no context, and
         * writeToFile then skips the line.
         */
        public String getLogFilePath() {
            Context context = KlCore.getContext();
            if (context != null) {
                File logDir = getLogDir(context);
                if (logDir != null) {
                    Date d = new Date(createTime);
                    synchronized (dayFormat) {
                        return new File(logDir, tag + "_mlog_" + dayFormat.format(d) + ".log").getPath();
                    }
                }
            }
            return null;
        }

        @Override
        public void log(String text) {
            // Plain log calls always go through as NORMAL, which never triggers an upload.
            LogUtil.monitor(this, LogStatus.NORMAL, tag, text);
        }
    }

    /**
     * The key is the enum constant's name, so getEngineForTag(X) and getEngine("X") share one
     * engine.
     */
    private String tagName(LogMonitorTag monitorTag) {
        return monitorTag.name();
    }

    public synchronized IMonitorEngin getEngine(String tag) {
        // Synchronized, so the check and the put are one step and a tag gets one engine.
        if (!engines.containsKey(tag)) {
            engines.put(tag, new MonitorEngin(tag));
        }
        return engines.get(tag);
    }

    public IMonitorEngin getEngineForTag(LogMonitorTag monitorTag) {
        return getEngine(tagName(monitorTag));
    }

    /**
     * zip logs file
     */
    public File zipLogs() {
        File logDir = getLogDir(KlCore.getContext());
        File dist = new File(logDir.getParentFile(), "monitorlog.zip");
        try {
            ZipUtils.zipFile(logDir, dist, null);
        } catch (Exception ex) {
            LogUtil.log("jdoe", "[cached]" + ex);
        }
        return dist;
    }

}
