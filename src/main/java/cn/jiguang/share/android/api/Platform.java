/*
 * Declares the operations each sharing platform exposes, together with two sets of integer
 * constants. The ACTION_ codes choose which listener AbsPlatform notifies. The SHARE_ codes name
 * the content kinds. These sets are separate, so SHARE_EMOJI and ACTION_USER_INFO both being 8
 * does not clash. ACTION_USER_INFOR repeats the value of ACTION_USER_INFO.
 */
package cn.jiguang.share.android.api;

public interface Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_REMOVE_AUTHORIZING = 7;
    public static final int ACTION_SHARE = 9;
    /**
     * AbsPlatform's notify methods do not route this code, so a notification with it is ignored.
     */
    public static final int ACTION_UNKOWN = -1;
    public static final int ACTION_USER_INFO = 8;
    @Deprecated
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_APPS = 6;
    public static final int SHARE_EMOJI = 8;
    public static final int SHARE_FILE = 7;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_MUSIC = 4;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_VIDEO = 5;
    public static final int SHARE_WEBPAGE = 3;

    void authorize(String[] scopes, AuthListener authListener);

    boolean isAuthorize();

    boolean isClientValid();

    boolean isSupportAuthorize();

    String getName();

    void getUserInfo(AuthListener authListener);

    void removeAuthorize(AuthListener authListener);

    @Deprecated
    void setPlatActionListener(PlatActionListener platActionListener);

    @Deprecated
    void share(ShareParams shareParams);

    void share(ShareParams shareParams, PlatActionListener platActionListener);
}
