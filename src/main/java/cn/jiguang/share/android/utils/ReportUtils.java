/*
 * Builds a JSON record for one share action and queues it for upload on a background thread. Both
 * reportShareData overloads pass their arguments to buildReportObject and hand the result to
 * executeReport. executeReport creates one shared single-thread executor on first use and submits
 * a ReportTask, so reports run one at a time in the order they are submitted. Keys and fixed
 * values come from the strings table built by the static initializer.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ShareParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**share接口统计数据收集相关**/
public class ReportUtils {
    /**
     * Shared by every report and created on first use in executeReport.
     */
    private static ExecutorService executor;//上传服务队列
    private static final String[] strings;

    /** A share's state as reported: started, completed, failed or cancelled. */
    public enum ShareResultEnum {
        /**
         * getValue returns the integer written into the report for each state.
         */
        START(0), COMPLETE(1), ERROR(2), CANCEL(3);

        private final int value;

        ShareResultEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
	
	
    private static JSONObject buildReportObject(AbsPlatform platform, int shareType,
            ShareResultEnum shareResult, String title, String text, String url) {
        // A null platform gives a null record. shareResult must not be null, because getValue
        // would throw a NullPointerException that the JSONException catch does not handle.
        if (platform == null)
            return null;
        JSONObject jo = new JSONObject();
        try {
            jo.put(strings[2], JCoreInterface.getReportTime());
            jo.put(strings[1], strings[5]);
            jo.put(strings[7], shareResult.getValue());
            jo.put(strings[6], platform.getType());
            jo.put(strings[3], shareType);

            JSONObject contentObject = new JSONObject();
            // Null title, text or url become "", so the nested content object always has all three
            // keys.
            contentObject.put(strings[9], title == null ? "" : title);
            contentObject.put(strings[4], text == null ? "" : text);
            contentObject.put(strings[8], url == null ? "" : url);

            jo.put(strings[0], contentObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 分享行为统计，方式一
     * 
     * @param context 应用上下文
     * @param platform 分享平台对象
     * @param shareType 分享消息类型
     * @param shareResultEnum 分享结果状态码
     * @param title 标题
     * @param text 内容
     * @param url 链接
     */
    public static void reportShareData(Context context, AbsPlatform platform, int shareType,
            ShareResultEnum shareResultEnum, String title, String text, String url) {
        // A null platform still schedules a task, with a null record.
        if (context == null)
            return;
        final JSONObject jo = buildReportObject(platform, shareType, shareResultEnum, title,
                text, url);
        executeReport(context, jo);
    }

    /**
     * 分享行为统计上报，方式二
     * 
     * @param context 应用上下文
     * @param platform 分享平台对象
     * @param shareResultEnum 分享结果状态码
     * @param shareParams 分享参数对象
     */
    public static void reportShareData(Context context, AbsPlatform platform,
            ShareResultEnum shareResultEnum, ShareParams shareParams) {
        if (context == null || shareParams == null) {
            return;
        }
        // All report fields come from shareParams. The log after submission records the object as
        // built, whatever the task later does.
        String url = shareParams.getUrl();
        final JSONObject jo = buildReportObject(platform, shareParams.getShareType(),
                shareResultEnum, shareParams.getTitle(), shareParams.getText(), url);
        executeReport(context, jo);
        Logger.d(strings[10], strings[11] + jo);
    }
    
    /**
     * 执行数据上报
     */
    private static void executeReport(Context context, JSONObject jsonObject){
        // Both callers already return on a null context, so this guard only logs and returns if
        // reached some other way.
        if (context == null) {
            Logger.d(strings[10], strings[12]);
            return;
        }
    	if (executor == null) {
            executor =  Executors.newSingleThreadExecutor();
        }
        executor.execute(new ReportTask(context, jsonObject));
    }
    
    // 解码混淆的字符串表
    static {
        // Thirteen entries, each character XORed with a key picked by position mod 5. Output index
        // i comes from encoded[i].
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] str = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ ((pos % 5) == 4 ? 38
                        : (pos % 5) == 3 ? 33 : (pos % 5) == 2 ? 15
                        : (pos % 5) == 1 ? 2 : 37));
            }
            str[index] = new String(chars).intern();
        }
        strings = str;
    }
}
