/*
 * Lists the failures that a platform action reports. Each one pairs the number that onError
 * receives as errorCode with a readable description, from 40001 to 40007 in declaration order.
 */
package cn.jiguang.share.android.api;

/** The error codes that the listeners' onError receives. */
public enum ErrorCodeEnum {
    NOT_INSTALL_APP(40001, "The platform's client app is not installed"),
    UNSUPPORT_AUTHORIZE(40002, "The platform does not support sign-in"),
    UNFINISHED_INIT(40003, "The library is not initialised: call init first"),
    MISS_PLATFORM(40004, "No platform name was given"),
    DISABLED_PLATFORM(40005, "The platform is configured but its plug-in is missing"),
    INVALID_PLATFORM(40006, "The platform is not configured"),
    MISS_SHARE_PARAMS(40007, "The share parameters are missing or incomplete");

    /**
     * Tests compare this value with a listener's errorCode; for example, an empty platform name
     * gives MISS_PLATFORM's 40004.
     */
    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
