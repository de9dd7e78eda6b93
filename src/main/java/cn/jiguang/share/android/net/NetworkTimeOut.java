package cn.jiguang.share.android.net;

/** Timeouts of one HTTP request, in milliseconds; 0 keeps the default. */
public class NetworkTimeOut {
    public int connectionTimeout;
    public int readTimout;
}
