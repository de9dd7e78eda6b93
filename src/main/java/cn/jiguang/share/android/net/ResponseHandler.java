package cn.jiguang.share.android.net;

import java.net.HttpURLConnection;

/** Takes the answer of a POST request from its connection. */
public interface ResponseHandler {
    void handle(HttpURLConnection conn) throws Throwable;
}
