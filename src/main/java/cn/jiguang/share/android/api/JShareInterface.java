/*
 * Serves as the static entry point. Class loading registers ShareActionHandler with JCore for the
 * JSHARE type, and init must then be called to create the single PlatformManager. Every lookup
 * passes through checkManager, which logs and fails when init has not run. The listener-taking
 * calls validate through checkArgs. checkArgs either returns the platform object or reports a
 * typed error to the listener, with a null platform, before the call reaches that platform's own
 * method.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.share.android.helper.PlatformManager;
import cn.jiguang.share.android.helper.ShareActionHandler;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JShareInterface {
    private static final String TAG;
    /**
     * Assigned only by the first init call. Later calls keep the existing manager, so a different
     * context passed afterwards does not replace it.
     */
    private static PlatformManager platformManager;
    // Obfuscated log messages, decoded once at class load
    private static final String[] STRINGS;

    static {
        TAG = decode("");
        STRINGS = new String[]{
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("")};
        // This runs at class load, before any init call.
        JCoreInterface.initAction(SdkType.JSHARE.name(), ShareActionHandler.class);
    }

    /** XORs each char with a repeating five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * JCore registration happens only when JCore init returns true, but DeviceInfo is initialized
     * on every call.
     */
    public static void init(Context context) {
        if (JCoreInterface.init(context, true)) {
            JCoreInterface.register(context);
        }
        DeviceInfo.getInstance().init(context);
        if (platformManager == null) {
            platformManager = new PlatformManager(context, "");
        }
    }

    @Deprecated
    public static void setDebugModel(boolean isDebug) {
        JCoreInterface.setDebugMode(isDebug);
    }

    public static void setDebugMode(boolean isDebug) {
        JCoreInterface.setDebugMode(isDebug);
    }

    private static Platform getPlatform(String platform) {
        if (checkManager()) {
            return platformManager.getPlatform(platform);
        }
        return null;
    }

    /**
     * Always returns a new list. It is empty when init has not run or there are no platforms, and
     * null entries are skipped.
     */
    public static List<String> getPlatformList() {
        List<String> platList = new ArrayList<>();
        if (checkManager()) {
            List<Platform> platforms = platformManager.getPlatforms();
            if (!(platforms == null || platforms.isEmpty())) {
                for (Platform platform : platforms) {
                    if (platform != null) {
                        platList.add(platform.getName());
                    }
                }
            }
        }
        return platList;
    }

    private static HashMap<String, String> getDataByName(String name) {
        if (checkManager()) {
            return platformManager.getDataByName(name);
        }
        return null;
    }

    /**
     * Logs STRINGS[4] every time it is called without a manager, so each failed public call logs
     * once more here.
     */
    private static boolean checkManager() {
        if (platformManager != null) {
            return true;
        }
        Logger.e(TAG, STRINGS[4]);
        return false;
    }

    /**
     * Returns null when init has not run, which looks the same as a null from the manager.
     */
    public static String getFieldByName(String name, String field) {
        if (checkManager()) {
            return platformManager.getFieldByName(name, field);
        }
        return null;
    }

    /**
     * Returns false for an empty name, an unknown name or a missing manager. With no manager,
     * getPlatform returns null, so this logs both the checkManager message and the
     * unknown-platform message.
     */
    public static boolean isClientValid(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            Platform plat = getPlatform(platform);
            if (plat != null) {
                return plat.isClientValid();
            }
            Logger.e(TAG, STRINGS[5] + platform + STRINGS[3]);
            return false;
        }
        Logger.e(TAG, STRINGS[6]);
        return false;
    }

    public static boolean isSupportAuthorize(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            Platform plat = getPlatform(platform);
            if (plat != null) {
                return plat.isSupportAuthorize();
            }
            Logger.e(TAG, STRINGS[5] + platform + STRINGS[3]);
            return false;
        }
        Logger.e(TAG, STRINGS[6]);
        return false;
    }

    /**
     * The checks run in order: missing manager gives UNFINISHED_INIT, empty name gives
     * MISS_PLATFORM, a known name with no instance gives DISABLED_PLATFORM, and an unknown name
     * gives INVALID_PLATFORM. A null or other listener type means the failure is only logged.
     */
    private static Platform checkArgs(int action, String platform, Object l) {
        // This is computed once. An object implementing both interfaces therefore receives only
        // the PlatActionListener callback.
        boolean isPlatAction = l instanceof PlatActionListener;
        if (!checkManager()) {
            if (isPlatAction) {
                ((PlatActionListener) l).onError(null, action, ErrorCodeEnum.UNFINISHED_INIT.getCode(), new Throwable(ErrorCodeEnum.UNFINISHED_INIT.getDesc()));
            } else if (l instanceof AuthListener) {
                ((AuthListener) l).onError(null, action, ErrorCodeEnum.UNFINISHED_INIT.getCode(), new Throwable(ErrorCodeEnum.UNFINISHED_INIT.getDesc()));
            }
            return null;
        } else if (TextUtils.isEmpty(platform)) {
            Logger.ee(TAG, STRINGS[2]);
            if (isPlatAction) {
                ((PlatActionListener) l).onError(null, action, ErrorCodeEnum.MISS_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.MISS_PLATFORM.getDesc()));
            } else if (l instanceof AuthListener) {
                ((AuthListener) l).onError(null, action, ErrorCodeEnum.MISS_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.MISS_PLATFORM.getDesc()));
            }
            return null;
        } else if (platformManager.isValidPlatform(platform)) {
            Platform plat = getPlatform(platform);
            if (plat != null) {
                return plat;
            }
            Logger.ee(TAG, STRINGS[0] + platform + STRINGS[3]);
            if (isPlatAction) {
                ((PlatActionListener) l).onError(null, action, ErrorCodeEnum.DISABLED_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.DISABLED_PLATFORM.getDesc()));
            } else if (l instanceof AuthListener) {
                ((AuthListener) l).onError(null, action, ErrorCodeEnum.DISABLED_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.DISABLED_PLATFORM.getDesc()));
            }
            return null;
        } else {
            Logger.ee(TAG, STRINGS[1]);
            if (isPlatAction) {
                ((PlatActionListener) l).onError(null, action, ErrorCodeEnum.INVALID_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.INVALID_PLATFORM.getDesc()));
            } else if (l instanceof AuthListener) {
                ((AuthListener) l).onError(null, action, ErrorCodeEnum.INVALID_PLATFORM.getCode(), new Throwable(ErrorCodeEnum.INVALID_PLATFORM.getDesc()));
            }
            return null;
        }
    }

    /**
     * Passing the listener through lets the platform install it before sharing, so later share
     * callbacks reach the same listener.
     */
    public static void share(String platform, ShareParams shareParams, PlatActionListener listener) {
        Platform plat = checkArgs(Platform.ACTION_SHARE, platform, listener);
        if (plat != null) {
            plat.share(shareParams, listener);
        }
    }

    public static void authorize(String platform, String[] scopes, AuthListener l) {
        Platform plat = checkArgs(Platform.ACTION_AUTHORIZING, platform, l);
        if (plat != null) {
            plat.authorize(scopes, l);
        }
    }

    /**
     * Delegates with null scopes.
     */
    public static void authorize(String platform, AuthListener l) {
        authorize(platform, null, l);
    }

    /**
     * A null listener is passed, so every check failure is only logged and the result is false.
     */
    public static boolean isAuthorize(String platform) {
        Platform plat = checkArgs(Platform.ACTION_AUTHORIZING, platform, null);
        if (plat != null) {
            return plat.isAuthorize();
        }
        return false;
    }

    public static void removeAuthorize(String platform, AuthListener l) {
        Platform plat = checkArgs(Platform.ACTION_REMOVE_AUTHORIZING, platform, l);
        if (plat != null) {
            plat.removeAuthorize(l);
        }
    }

    public static void getUserInfo(String platform, AuthListener l) {
        Platform plat = checkArgs(Platform.ACTION_USER_INFO, platform, l);
        if (plat != null) {
            plat.getUserInfo(l);
        }
    }
}
