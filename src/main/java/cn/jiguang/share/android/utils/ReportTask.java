package cn.jiguang.share.android.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import org.json.JSONObject;

/** Hands one share report to the core, which uploads it. */
public class ReportTask implements Runnable {
    private final Context context;
    private final JSONObject report;

    public ReportTask(Context context, JSONObject report) {
        this.context = context;
        this.report = report;
    }

    @Override
    public void run() {
        JCoreInterface.report(context, report);
    }
}
