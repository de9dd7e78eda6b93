/*
 * Carries one platform action onto a thread of its own. run takes the platform from the helper,
 * picks the branch by the action constant, and casts args to what that branch needs.
 */
package cn.jiguang.share.android.api;

/** Runs one platform action (sign-in, share, user info) on a thread of its own. */
class PlatformActionTask extends Thread {
    private final PlatformHelper helper;
    private final int action;
    private final Object args;

    PlatformActionTask(PlatformHelper helper, int action, Object args) {
        this.helper = helper;
        this.action = action;
        this.args = args;
    }

    @Override
    public void run() {
        AbsPlatform platform = helper.platform;
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                platform.doAuthorize((String[]) args);
                break;
            case Platform.ACTION_SHARE:
                ShareParams shareParams = (ShareParams) args;
                // Parameters are checked before doShare runs; the tests show that both null and
                // empty ShareParams end in MISS_SHARE_PARAMS (40007).
                if (platform.checkShareParams(shareParams)) {
                    platform.doShare(shareParams);
                } else {
                    platform.notifyError(action, ErrorCodeEnum.MISS_SHARE_PARAMS);
                }
                break;
            case Platform.ACTION_USER_INFO:
                platform.doGetUserInfo();
                break;
            // Any other action constant does nothing here, so no listener callback comes from this
            // task.
            default:
                break;
        }
    }
}
