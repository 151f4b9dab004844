package com.cyrovia.common.bt_printer;

import android.util.Log;

/**
 * Trace log of the printer code: each line names the calling method. It prints only while
 * BluetoothPrinter.setDebugService(true) is in force.
 */
public class DebugLog {

    static boolean enabled;

    public static void logTrace() {
        log("");
    }

    public static void logTrace(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        if (!enabled) return;
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.d("BluetoothPrinter", caller.getMethodName() + ":" + caller.getLineNumber() + " " + msg);
    }
}
