package cn.jiguang.share.android.model;

/** A platform's answer, with the original response text it came from. */
public class BaseResponseInfo {
    private final String originData;

    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
