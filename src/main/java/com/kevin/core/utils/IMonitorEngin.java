/*
 * Receives a monitored flow's lines and outcome; LogUtil.monitor feeds reportResult.
 */
package com.kevin.core.utils;

/** A monitored flow's log: lines, and the flow's result. */
public interface IMonitorEngin {
    void reportResult(LogStatus status, String result);

    void logWithStatus(String text, LogStatus status);

    void log(String text);
}
