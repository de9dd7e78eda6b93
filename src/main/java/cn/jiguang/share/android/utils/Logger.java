/*
 * Sends each message to android.util.Log. v, d, i, w and e first read the core's debug flag on
 * every call, so a change of debug mode applies from the next line on. dd and ee skip that check.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

import cn.jiguang.api.JCoreInterface;

/** The library's log: v, d, i, w and e only in debug mode; dd and ee always. */
public class Logger {

    private static boolean isDebug() {
        // The test shows that JShareInterface.setDebugMode changes the value this reads.
        return JCoreInterface.getDebugMode();
    }

    public static void v(String tag, String msg) {
        if (isDebug()) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        if (isDebug()) Log.v(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (isDebug()) Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug()) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) Log.e(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs even when debug mode is off; PlatformManager uses it when the config or a plug-in
     * cannot be loaded.
     */
    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }
}
