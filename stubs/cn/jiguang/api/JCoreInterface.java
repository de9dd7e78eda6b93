/*
 * Stand-in for the maker's core SDK, which no registry serves here: written from the
 * library's calls only. It keeps the context and debug flag, remembers registered actions,
 * and writes each share report to the log in place of the upload to the statistics server.
 */
package cn.jiguang.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JCoreInterface {
    public static final String TAG = "JCoreStandIn";

    private static Context appContext;
    private static boolean debugMode;
    private static final Map<String, Class<?>> actions = new HashMap<>();

    /** Keeps the context; true the first time only. */
    public static synchronized boolean init(Context context, boolean enableReport) {
        if (appContext != null) {
            return false;
        }
        appContext = context;
        return true;
    }

    public static void register(Context context) {
        Log.i(TAG, "registered " + context.getPackageName());
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static synchronized void initAction(String sdkName, Class<?> actionClass) {
        actions.put(sdkName, actionClass);
    }

    /** Now, in seconds. */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Hands over one report: logged here instead of uploaded. */
    public static void report(Context context, JSONObject report) {
        Log.i(TAG, "report " + report);
    }
}
