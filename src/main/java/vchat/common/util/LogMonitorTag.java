package vchat.common.util;

/** Named tags of monitored flows (the configuration lists tags by these names). */
public enum LogMonitorTag {
}
