/*
 * LogUtil.monitor passes any of these, NORMAL included, to reportResult.
 */
package com.kevin.core.utils;

/** How a monitored flow went: a plain line, or its end. */
public enum LogStatus {
    NORMAL, SUCCESS, FAILED
}
