/*
 * Holds a sign-in result as fields that setters fill after construction, beside the raw response
 * text that the base class keeps. Each field stays null or zero until its setter runs.
 */
package cn.jiguang.share.android.model;

/** The result of a sign-in: the platform's token and the account it belongs to. */
public class AccessTokenInfo extends BaseResponseInfo {
    private String token;
    private long expiresIn;
    private String refeshToken;
    private String openid;

    /**
     * Takes only the raw text; the token, refresh token and account id start as null, and
     * expiresIn as 0.
     */
    public AccessTokenInfo(String originData) {
        super(originData);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefeshToken() {
        return refeshToken;
    }

    public void setRefeshToken(String refeshToken) {
        this.refeshToken = refeshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
