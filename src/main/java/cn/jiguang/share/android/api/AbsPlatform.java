/*
 * Provides the shared base for one sharing platform. The constructor builds a PlatformHelper
 * around the platform and takes its PlatformDb from it. The public calls authorize, getUserInfo
 * and share first check capability flags, which all default to false here. They then either hand
 * the work to the helper or report an error code. Every result goes through notifyError,
 * notifyComplete or notifyCancel. These send actions 1, 7 and 8 to one lazily created auth
 * listener wrapper and action 9 to one share listener wrapper. The caller's listener must be set
 * before that routing happens.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.helper.WeakAuthListener;
import cn.jiguang.share.android.helper.WeakPlatActionListener;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.android.utils.ReportUtils;

import java.util.HashMap;

public abstract class AbsPlatform implements Platform {
    private static final String TAG;
    // Obfuscated constants, decoded once at class load
    private static final String[] STRINGS;

    static {
        TAG = decode("");
        STRINGS = new String[]{decode(""), decode("")};
    }

    /**
     * Created on the first setPlatActionListener call and reused after that. Until then it is
     * null, and share notifications are dropped.
     */
    private WeakPlatActionListener mShareInnerListener;
    /**
     * Filled by authorize, getUserInfo and removeAuthorize before they do any work, so their
     * outcomes, including immediate errors, reach the listener passed to that call.
     */
    private WeakAuthListener mAuthInnerListener;
    protected Context context;
    protected PlatformDb platformDb;
    protected PlatformHelper platformHelper;
    /**
     * Holds the parameters of the most recent share(ShareParams) call. It is null until the first
     * share.
     */
    private ShareParams shareParams;

    /** XORs each char with a repeating five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public abstract int getType();

    public abstract int getVcode();

    public abstract void init(String str);

    public Context getContext() {
        return this.context;
    }

    /**
     * The order matters: the helper needs the context and this instance, and platformDb is read
     * from the helper, so it can only be assigned after the helper exists.
     */
    public AbsPlatform(Context context) {
        this.context = context;
        this.platformHelper = new PlatformHelper(context, this);
        this.platformDb = this.platformHelper.getPlatformDb();
    }

    @Override
    public void setPlatActionListener(PlatActionListener listener) {
        // The wrapper is made once and only its inner listener is swapped after that. The most
        // recent listener therefore receives all later share callbacks, and earlier ones stop
        // receiving them.
        if (this.mShareInnerListener == null) {
            this.mShareInnerListener = new WeakPlatActionListener();
        }
        this.mShareInnerListener.setListener(listener);
    }

    /**
     * Returns the wrapper rather than the caller's own listener, or null if no listener was ever
     * set.
     */
    public PlatActionListener getPlatActionListener() {
        return this.mShareInnerListener;
    }

    public ShareParams getShareParams() {
        return this.shareParams;
    }

    private void initAuthorizeInnerListener(AuthListener listener) {
        if (this.mAuthInnerListener == null) {
            this.mAuthInnerListener = new WeakAuthListener();
        }
        this.mAuthInnerListener.setListener(listener);
    }

    /**
     * While this stays false, authorize and getUserInfo always report UNSUPPORT_AUTHORIZE. A
     * subclass must override it to enable either path.
     */
    @Override
    public boolean isSupportAuthorize() {
        return false;
    }

    /**
     * Asks the helper whether authorization is valid; isAuthorize does the same, while authorize
     * tests platformDb.isValid directly.
     */
    public boolean isAuthValid() {
        return this.platformHelper.isValid();
    }

    @Override
    public boolean isClientValid() {
        return false;
    }

    /**
     * The decision runs as follows. If auth is unsupported, it reports UNSUPPORT_AUTHORIZE. If the
     * stored account is valid, it completes at once from cached values without contacting the
     * platform. If a client or web view is available, it delegates to the helper. Otherwise it
     * reports NOT_INSTALL_APP.
     */
    @Override
    public void authorize(String[] scopes, AuthListener l) {
        initAuthorizeInnerListener(l);
        if (isSupportAuthorize()) {
            if (this.platformDb.isValid()) {
                // The uid comes from the store under the key STRINGS[1], and the openid is filled
                // separately from getUserId.
                String uid = this.platformDb.get(STRINGS[1]);
                AccessTokenInfo baseResponseInfo = new AccessTokenInfo(uid);
                baseResponseInfo.setToken(this.platformDb.getToken());
                baseResponseInfo.setExpiresIn(this.platformDb.getExpiresIn());
                baseResponseInfo.setRefeshToken(this.platformDb.getRefreshToken());
                baseResponseInfo.setOpenid(this.platformDb.getUserId());
                notifyComplete(Platform.ACTION_AUTHORIZING, baseResponseInfo);
                return;
            } else if (isClientValid() || isSupportWebViewAuthorize()) {
                this.platformHelper.authorize(scopes);
                return;
            } else {
                notifyError(Platform.ACTION_AUTHORIZING, ErrorCodeEnum.NOT_INSTALL_APP.getCode(), new Throwable(ErrorCodeEnum.NOT_INSTALL_APP.getDesc()));
                return;
            }
        }
        notifyError(Platform.ACTION_AUTHORIZING, ErrorCodeEnum.UNSUPPORT_AUTHORIZE.getCode(), new Throwable(ErrorCodeEnum.UNSUPPORT_AUTHORIZE.getDesc()));
    }

    /**
     * The share path checks this flag, while the auth paths check isSupportWebViewAuthorize
     * instead.
     */
    public boolean isWebViewEnable() {
        return false;
    }

    public boolean isSupportWebViewAuthorize() {
        return false;
    }

    public abstract void setNetworkDevinfo();

    protected abstract void doAuthorize(String[] scopes);

    public abstract boolean checkAuthorize(int requestCode, Object obj);

    /**
     * The START report is sent before the client check. A share that then fails with
     * NOT_INSTALL_APP has therefore still been reported as started.
     */
    @Override
    public void share(ShareParams shareParams) {
        this.shareParams = shareParams;
        ReportUtils.reportShareData(this.context, this, ReportUtils.ShareResultEnum.START, shareParams);
        if (isClientValid() || isWebViewEnable()) {
            this.platformHelper.share(shareParams);
            return;
        }
        Logger.e(TAG, ErrorCodeEnum.NOT_INSTALL_APP.getDesc());
        notifyError(Platform.ACTION_SHARE, ErrorCodeEnum.NOT_INSTALL_APP.getCode(), new Throwable(ErrorCodeEnum.NOT_INSTALL_APP.getDesc()));
    }

    @Override
    public final void share(ShareParams shareParams, PlatActionListener listener) {
        setPlatActionListener(listener);
        share(shareParams);
    }

    protected abstract void doShare(ShareParams shareParams);

    protected abstract boolean checkShareParams(ShareParams shareParams);

    public void followFriend(String userId) {
        this.platformHelper.followFriend(userId);
    }

    public abstract void follow(String userId);

    @Override
    public void getUserInfo(AuthListener l) {
        initAuthorizeInnerListener(l);
        if (isSupportAuthorize()) {
            if (isClientValid() || isSupportWebViewAuthorize()) {
                this.platformHelper.getUserInfo();
                return;
            } else {
                notifyError(Platform.ACTION_USER_INFO, ErrorCodeEnum.NOT_INSTALL_APP.getCode(), new Throwable(ErrorCodeEnum.NOT_INSTALL_APP.getDesc()));
                return;
            }
        }
        notifyError(Platform.ACTION_USER_INFO, ErrorCodeEnum.UNSUPPORT_AUTHORIZE.getCode(), new Throwable(ErrorCodeEnum.UNSUPPORT_AUTHORIZE.getDesc()));
    }

    protected abstract void doGetUserInfo();

    public PlatformDb getDb() {
        return this.platformDb;
    }

    @Override
    public void removeAuthorize(AuthListener l) {
        initAuthorizeInnerListener(l);
        this.platformDb.removeAccount();
        notifyComplete(Platform.ACTION_REMOVE_AUTHORIZING, null);
    }

    @Override
    public boolean isAuthorize() {
        return this.platformHelper.isValid();
    }

    public abstract boolean hasShareCallback();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(getName()).append('}');
        return sb.toString();
    }

    public void notifyError(int action, int errorCode, String msg) {
        notifyError(action, errorCode, new Throwable(msg));
    }

    /**
     * Any action other than 1, 7, 8 or 9, such as ACTION_UNKOWN (-1), is ignored. A matching
     * action with no wrapper yet is also dropped silently.
     */
    public void notifyError(int action, int errorCode, Throwable error) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
            case Platform.ACTION_REMOVE_AUTHORIZING:
            case Platform.ACTION_USER_INFO:
                if (this.mAuthInnerListener != null) {
                    this.mAuthInnerListener.onError(this, action, errorCode, error);
                    return;
                }
                return;
            case Platform.ACTION_SHARE:
                if (this.mShareInnerListener != null) {
                    this.mShareInnerListener.onError(this, action, errorCode, error);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A null enum produces no notification at all.
     */
    public void notifyError(int action, ErrorCodeEnum errorEnum) {
        if (errorEnum != null) {
            notifyError(action, errorEnum.getCode(), errorEnum.getDesc());
        }
    }

    public void notifyError(int action, ErrorCodeEnum errorEnum, String msg) {
        if (errorEnum != null) {
            notifyError(action, errorEnum.getCode(), msg);
        }
    }

    /**
     * The result is cast by action. Auth actions need a BaseResponseInfo or null, and share needs
     * a HashMap; any other type throws ClassCastException. A null result, as in removeAuthorize,
     * passes the cast.
     */
    public void notifyComplete(int action, Object result) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
            case Platform.ACTION_REMOVE_AUTHORIZING:
            case Platform.ACTION_USER_INFO:
                if (this.mAuthInnerListener != null) {
                    this.mAuthInnerListener.onComplete(this, action, (BaseResponseInfo) result);
                    return;
                }
                return;
            case Platform.ACTION_SHARE:
                if (this.mShareInnerListener != null) {
                    this.mShareInnerListener.onComplete(this, action, (HashMap) result);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same action-to-listener routing as notifyError and notifyComplete.
     */
    public void notifyCancel(int action) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
            case Platform.ACTION_REMOVE_AUTHORIZING:
            case Platform.ACTION_USER_INFO:
                if (this.mAuthInnerListener != null) {
                    this.mAuthInnerListener.onCancel(this, action);
                    return;
                }
                return;
            case Platform.ACTION_SHARE:
                if (this.mShareInnerListener != null) {
                    this.mShareInnerListener.onCancel(this, action);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
