/*
 * Stand-in for a third-party platform's plug-in and its client app, which can't be had here.
 * Its client counts as installed and it supports sign-in: a share completes with what its
 * params hold, a sign-in saves a new random token, and the user info is what its store holds.
 */
package cn.jiguang.share.stubplatform;

import android.content.Context;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.utils.JsonUtil;

import java.util.UUID;

public class StubPlatform extends AbsPlatform {
    public static final String NAME = "StubPlatform";

    public StubPlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getVcode() {
        return 1;
    }

    @Override
    public void init(String name) {
    }

    @Override
    public boolean isClientValid() {
        return true;
    }

    @Override
    public boolean isSupportAuthorize() {
        return true;
    }

    @Override
    public void setNetworkDevinfo() {
    }

    @Override
    protected void doAuthorize(String[] scopes) {
        String token = UUID.randomUUID().toString();
        platformDb.putToken(token);
        platformDb.commit();
        AccessTokenInfo info = new AccessTokenInfo(token);
        info.setToken(token);
        notifyComplete(Platform.ACTION_AUTHORIZING, info);
    }

    @Override
    public boolean checkAuthorize(int requestCode, Object obj) {
        return isAuthValid();
    }

    @Override
    protected void doShare(ShareParams shareParams) {
        notifyComplete(Platform.ACTION_SHARE, shareParams.toMap());
    }

    @Override
    protected boolean checkShareParams(ShareParams shareParams) {
        return !shareParams.toMap().isEmpty();
    }

    @Override
    public void follow(String userId) {
    }

    @Override
    protected void doGetUserInfo() {
        notifyComplete(Platform.ACTION_USER_INFO, new BaseResponseInfo(new JsonUtil().fromMap(platformDb.exportData())));
    }

    @Override
    public boolean hasShareCallback() {
        return true;
    }
}
