/*
 * Receives share outcomes: a cancel, a completion carrying a string-keyed result map, or an error
 * code with a Throwable.
 */
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {
    void onCancel(Platform platform, int action);

    void onComplete(Platform platform, int action, HashMap<String, Object> hashMap);

    void onError(Platform platform, int action, int errorCode, Throwable error);
}
