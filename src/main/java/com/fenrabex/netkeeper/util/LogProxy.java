/*
 * Writes info-level log lines, turning a null message into text instead of throwing.
 */
package com.fenrabex.netkeeper.util;

import android.util.Log;

public class LogProxy {

    /**
     * 以 info 级别写日志。消息可能为 null（如 e.getMessage()），不抛出异常。
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
