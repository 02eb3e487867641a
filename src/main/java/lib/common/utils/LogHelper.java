/*
 * Passes debug and error straight through to LogUtil with the same tag and message.
 */
package lib.common.utils;

import lib.common.util.LogUtil;

/**
 * Tagged log lines (see LogUtil).
 */
public class LogHelper {

    public static void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.error(tag, msg);
    }
}
