/*
 * Receives the outcome of authorize, getUserInfo and removeAuthorize: a cancel, a completion
 * carrying a BaseResponseInfo, or an error code with a Throwable.
 */
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

public interface AuthListener {
    void onCancel(Platform platform, int action);

    void onComplete(Platform platform, int action, BaseResponseInfo baseResponseInfo);

    void onError(Platform platform, int action, int errorCode, Throwable error);
}
