/* Stand-in for the core SDK's HTTP helper (see cn.jiguang.api.JCoreInterface): opens the URL directly. */
package cn.jiguang.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static HttpURLConnection getHttpURLConnectionWithProxy(Context context, String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
