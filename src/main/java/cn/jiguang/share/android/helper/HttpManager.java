/*
 * Performs HTTP uploads and downloads over HttpURLConnection, taking every request method, header
 * name and value, charset and log text from a string table that the static initializer fills once
 * at class load. There are two multipart upload paths. The instance method streams the file,
 * retries and follows redirects by recursing. The static one buffers the whole body in memory and
 * sends it with a fixed length. httpGet retries with a growing delay and checks the body length
 * against the declared length, while the single-shot GET and POST helpers return null on any
 * exception; downloadImage starts a background thread, and downloadCache and httpPost delegate to
 * a new HttpRequester.
 */
package cn.jiguang.share.android.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.net.HttpUtils;
import cn.jiguang.share.android.net.HttpRequester;
import cn.jiguang.share.android.net.KVPair;
import cn.jiguang.share.android.net.NetworkTimeOut;
import cn.jiguang.share.android.utils.AndroidUtils;
import cn.jiguang.share.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import javax.net.ssl.SSLPeerUnverifiedException;

public class HttpManager {

    /**
     * Table of interned texts read by fixed index; index 12 is the log tag in every Logger call
     * here, and the other entries supply request methods, header names and values, charsets and
     * log message parts.
     */
    private static final String[] strings;

    static {
        // Entries are decoded by position, so their order fixes the meaning of every strings[n]
        // index used below; inserting or removing one shifts all of them.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with a key that cycles every five positions.
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 109;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Each decoded entry is interned, so equal texts share one String instance.
            decoded[index] = new String(chars).intern();
        }
        // The field is assigned only after every entry is decoded, so no method sees a partly
        // filled table.
        strings = decoded;
    }

    /**
     * 上传文件
     */
    public int httpPostFile(Context context, String url, int retryCount, long retryInterval, boolean followRedirect, File file, String field) {
        // Stays -1 unless a response code is read, so a call that never reaches the server ends
        // with -1.
        int status = -1;
        Logger.v(strings[12], strings[43]);
        Logger.v(strings[12], strings[33] + url + "\n" + strings[55] + (file == null ? file : file.getAbsolutePath()) + strings[31] + field + strings[41] + (file == null ? file : file.getName()) + strings[34] + followRedirect);
        // Intervals outside 200 to 60000 ms fall back to 2000 ms; for example 100 becomes 2000,
        // and the 0 passed by the redirect recursion also becomes 2000.
        if (retryInterval < 200 || retryInterval > 60000) {
            retryInterval = 2000;
        }
        // A new random UUID per call is the multipart boundary, which makes it unlikely to occur
        // inside the file bytes.
        String BOUNDARY = UUID.randomUUID().toString();

        String PREFIX = strings[39];
        String LINEND = strings[46];
        String MULTIPART_FROM_DATA = strings[48];

        HttpURLConnection conn = null;
        // Counts sleeps between attempts; with the limit of 3 below, one call makes at most four
        // attempts, and a redirect starts a fresh call with its own count.
        int retryTimes = 0;
        String result = null;
        InputStream is = null;

        while (true) {
            // A failed attempt leaves this block and is retried below.
            attempt:
            {
                try {
                    // A new connection is opened on every attempt through the proxy-aware helper
                    // and is disconnected in the finally block.
                    conn = HttpUtils.getHttpURLConnectionWithProxy(context, url);
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod(strings[19]);
                    conn.setRequestProperty(strings[52], strings[24]);
                    conn.addRequestProperty(strings[27], strings[26]);
                    // On API levels below FROYO a JVM-wide system property is set before
                    // connecting, so it affects the whole process, not just this connection.
                    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                        System.setProperty(strings[8], strings[1]);
                    }
                    conn.setInstanceFollowRedirects(followRedirect);
                    Logger.v(strings[12], strings[42] + file);
                    // With a null file no body is written and the request goes out empty.
                    if (file != null) {
                        conn.setRequestProperty(strings[21], MULTIPART_FROM_DATA + strings[36] + BOUNDARY);
                        OutputStream outputStream = conn.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(outputStream);
                        // The part header is the prefix, the boundary and a line end, then a
                        // disposition line naming the field and file, one more header line, and a
                        // blank line that separates the headers from the file bytes.
                        StringBuffer sb = new StringBuffer();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINEND);
                        sb.append(strings[57] + field
                                + strings[35] + file.getName() + "" + LINEND);
                        sb.append(strings[49] + LINEND);
                        sb.append(LINEND);
                        dos.write(sb.toString().getBytes());
                        InputStream fis = new FileInputStream(file);
                        try {
                            // The file is copied in 1 KB chunks, so it is never held whole in
                            // memory; the finally closes it even if a write fails.
                            byte[] bytes = new byte[1024];
                            int len = 0;
                            while (-1 != (len = fis.read(bytes))) {
                                dos.write(bytes, 0, len);
                            }
                        } finally {
                            fis.close();
                        }
                        dos.write(LINEND.getBytes());
                        // The closing delimiter is the prefix, the boundary and the prefix again,
                        // which ends the multipart body.
                        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                        dos.write(end_data);
                        dos.flush();
                        dos.close();
                    }
                    status = conn.getResponseCode();
                    Logger.v(strings[12], strings[37] + status);
                    // A 302 recurses on the URL from the response header with retryCount
                    // decremented. The check runs before the decrement, so a retryCount of 1
                    // follows two redirects and a third 302 returns -1.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String newUrl = conn.getHeaderField(strings[44]);
                        Logger.v(strings[12], strings[58] + newUrl);
                        if (retryCount >= 0) {
                            return httpPostFile(context, newUrl, --retryCount, 0, followRedirect, file, field);
                        }
                        return -1;
                    } else if (status >= 200 && status < 300) {
                        is = conn.getInputStream();
                        byte[] data = AndroidUtils.readInputStream(is);
                        result = new String(data, strings[24]);
                    } else {
                        break attempt;
                    }
                } catch (SSLPeerUnverifiedException p) {
                    Logger.e(strings[12], strings[7]);
                    break attempt;

                } catch (Exception e) {
                    Logger.d(strings[12], strings[5], e);
                    break attempt;
                } catch (AssertionError a) {
                    Logger.e(strings[12], strings[51] + a.toString());
                    break attempt;
                } finally {
                    // Runs before any retry sleep, so each attempt releases its stream and
                    // connection before the next one starts.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // After a completed exchange this logs by status class and returns the status from
                // every branch, even when logging throws.
                try {
                    if (status >= 200 && status < 300) {
                        if (null == result) {
                            Logger.d(strings[12], strings[40], null);
                            result = strings[56];
                            return status;
                        }
                    } else if (status >= 400 && status < 500) {
                        if (HttpURLConnection.HTTP_BAD_REQUEST == status) {
                            Logger.d(strings[12], strings[38] + url);
                            result = strings[47];
                        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == status) {
                            Logger.d(strings[12], strings[45] + url);
                            result = strings[56];
                        } else if (HttpURLConnection.HTTP_NOT_FOUND == status) {
                            Logger.d(strings[12], strings[6] + url);
                            result = strings[56];
                        } else if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == status) {
                            Logger.d(strings[12], strings[53] + url);
                            result = strings[56];
                        } else if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == status) {
                            Logger.d(strings[12], strings[32] + url);
                            result = strings[56];
                        } else if (HttpURLConnection.HTTP_CONFLICT == status) {
                            Logger.d(strings[12], strings[30] + url);
                            result = strings[56];
                        }
                    } else if (status >= 500 && status < 600) {
                        Logger.d(strings[12], strings[54] + status + strings[13] + url);
                        result = strings[56];
                    } else {
                        Logger.d(strings[12], strings[10] + status + strings[13] + url);
                        result = strings[56];
                    }
                    return status;
                } catch (Exception ce) {
                    Logger.v(strings[12], strings[50], ce);
                    result = strings[56];
                    return status;
                }
            }
            // Stops without retrying on 404, or when the last attempt was not 200 and the device
            // reports no connection. After an exception status can still be -1, so an exception
            // while offline also ends the call.
            if (status == HttpURLConnection.HTTP_NOT_FOUND || (status != HttpURLConnection.HTTP_OK && !AndroidUtils.isConnected(context))) {
                return -1;
            } else {
                // Otherwise it sleeps the same interval each time and loops, returning -1 once
                // three retries are used up.
                if (retryTimes < 3) {
                    try {
                        retryTimes++;
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException ie) {
                        // The interrupt flag is restored before returning -1, so callers can still
                        // observe the interruption.
                        Thread.currentThread().interrupt();
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * 下载图片到本地
     */
    public synchronized static void downloadImage(String src, String targetDir, DownloadCallback callback) {
        Logger.v(strings[12], strings[29] + src);
        // An empty source, or a null target directory, is reported to the callback as a failure on
        // the calling thread; callback must be non-null because it is called without a check.
        if (TextUtils.isEmpty(src) || targetDir == null) {
            callback.onResult(false, "");
            return;
        }
        src = src.trim();
        // The download runs on a new thread, so the method returns at once; synchronized only
        // serializes the validation and the thread start.
        new Thread(new DownloadTask(src, targetDir, callback)).start();

    }

    public static String downloadCache(Context context, String url, String cookie, boolean isPost, NetworkTimeOut networkTimeOut) throws Throwable {
        // A new HttpRequester is made per call, and any Throwable it raises passes to the caller.
        HttpRequester requester = new HttpRequester();
        return requester.download(context, url, cookie, isPost, networkTimeOut);
    }

    public static <T> String httpPost(String url, ArrayList<KVPair<String>> urlParams, KVPair<T> bodyParams, ArrayList<KVPair<String>> headerParams, NetworkTimeOut networkTimeOut) throws Throwable {
        // Same delegation as downloadCache: one HttpRequester per call, and its errors propagate
        // unchanged.
        HttpRequester request = new HttpRequester();
        return request.post(url, urlParams, bodyParams, headerParams, networkTimeOut);
    }

    /**
     * Must be called before the connection connects, because HttpURLConnection rejects request
     * property changes afterwards. A null connection is only logged.
     */
    public static void addHttpURLConnectRequestProperty(HttpURLConnection conn, boolean post) {
        if (conn == null) {
            Logger.e(strings[12], strings[23]);
            return;
        }
        try {
            if (post) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod(strings[19]);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setUseCaches(false);
        conn.setRequestProperty(strings[27], strings[26]);
        conn.setRequestProperty(strings[25], strings[24]);
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
    }

    public static byte[] httpGet(String url, int retryCount, long retryInterval) {
        // A retryCount outside 1 to 10 becomes 1, and an interval outside 200 to 60000 ms becomes
        // 2000 ms.
        if (retryCount < 1 || retryCount > 10) {
            retryCount = 1;
        }
        if (retryInterval < 200 || retryInterval > 60000) {
            retryInterval = 2000;
        }
        Logger.d(strings[12], strings[2] + url);
        URL javaUrl;
        HttpURLConnection conn = null;
        byte[] result = null;
        InputStream is = null;
        int status = -1;
        int retryTimes = 0;
        while (true) {
            // A failed attempt leaves this block and is retried below.
            attempt:
            {
                int contentLength;
                try {
                    javaUrl = new URL(url);
                    // Unlike the instance upload, this opens the connection directly without the
                    // proxy helper.
                    conn = (HttpURLConnection) javaUrl.openConnection();
                    conn.setRequestProperty(strings[3], strings[15]);
                    conn.addRequestProperty(strings[11], strings[16]);
                    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                        System.setProperty(strings[8], strings[1]);
                    }
                    status = conn.getResponseCode();
                    Logger.v(strings[12], strings[0] + status);
                    // Any non-200 status, 404 included, counts as a failed attempt and is retried.
                    if (status != HttpURLConnection.HTTP_OK) {
                        break attempt;
                    }
                    // Read before the body; HttpURLConnection returns -1 when the server declares
                    // no length.
                    contentLength = conn.getContentLength();
                    is = conn.getInputStream();
                    if (is != null) {
                        result = AndroidUtils.readInputStream(is);
                    }
                } catch (SSLPeerUnverifiedException p) {
                    Logger.ee(strings[12], strings[7]);
                    break attempt;
                } catch (Exception e) {
                    Logger.d(strings[12], strings[5], e);
                    break attempt;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ie) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Reached only after a 200 with no exception. A declared length of 0 yields null;
                // otherwise the body must be at least the declared length, so an unknown length of
                // -1 always passes and a truncated body yields null. A null body throws here and
                // is caught as null.
                if (HttpURLConnection.HTTP_OK == status) {
                    try {
                        if (contentLength == 0) {
                            Logger.d(strings[12], strings[14]);
                            return null;
                        } else {
                            if (result.length >= contentLength) {
                                return result;
                            } else {
                                Logger.d(strings[12], strings[4]);
                                return null;
                            }
                        }
                    } catch (Exception ce) {
                        Logger.d(strings[12], strings[17], ce);
                        return null;
                    }
                } else if (HttpURLConnection.HTTP_BAD_REQUEST == status) {
                    Logger.d(strings[12], strings[9] + url);
                } else if (HttpURLConnection.HTTP_NOT_FOUND == status) {
                    Logger.d(strings[12], strings[6] + url);
                } else {
                    Logger.d(strings[12], strings[10] + status + strings[13] + url);
                }
                return null;
            }

            // The delay grows linearly: with an interval of 2000 and retryCount 3, the sleeps are
            // 2000, 4000 and 6000 ms, for four attempts in all.
            if (retryTimes < retryCount) {
                try {
                    retryTimes++;
                    Thread.sleep(retryInterval * retryTimes);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Sends a bodiless request with the same method the uploads use and decodes the whole response
     * with the charset in strings[18]. Any exception, including the one getInputStream throws for
     * an error status, yields null.
     */
    public static String httpPostWithUrl(String url) {
        String message;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Only a connect timeout is set, so reads wait as long as the platform default allows.
            urlConnection.setConnectTimeout(10000);
            urlConnection.addRequestProperty(strings[11], strings[16]);
            urlConnection.setRequestProperty(strings[3], strings[15]);
            urlConnection.setRequestProperty(strings[21], strings[20]);
            urlConnection.setRequestMethod(strings[19]);

            InputStream in = urlConnection.getInputStream();
            byte[] data = readStream(in);
            if (data == null)
                return null;
            else
                message = new String(data, strings[18]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return message;
    }

    /**
     * Works like httpPostWithUrl except that the request method comes from strings[59].
     */
    public static String httpGetWithUrl(String url) {
        String message;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.addRequestProperty(strings[11], strings[16]);
            urlConnection.setRequestProperty(strings[3], strings[15]);
            urlConnection.setRequestProperty(strings[21], strings[20]);
            urlConnection.setRequestMethod(strings[59]);

            InputStream in = urlConnection.getInputStream();
            byte[] data = readStream(in);
            if (data == null)
                return null;
            else
                message = new String(data, strings[18]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return message;
    }

    public static String httpPostText(String url, String content) {
        String message;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoOutput(true);
            urlConnection.addRequestProperty(strings[11], strings[16]);
            urlConnection.setRequestProperty(strings[3], strings[15]);
            urlConnection.setRequestProperty(strings[21], strings[22]);
            urlConnection.setRequestMethod(strings[19]);
            // The fixed length and the written bytes both come from getBytes() with the default
            // charset, so they agree; a null content throws here and the method returns null.
            urlConnection.setFixedLengthStreamingMode(content.getBytes().length);
            urlConnection.connect();
            OutputStream writer = urlConnection.getOutputStream();
            writer.write(content.getBytes());
            InputStream in = urlConnection.getInputStream();
            byte[] data = readStream(in);
            if (data == null)
                return null;
            else
                message = new String(data, strings[18]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return message;
    }

    /**
     * Builds the whole multipart body in memory so its exact size can set the streaming length.
     * The paramsJson bytes come first, before the first boundary, and the file name serves as both
     * the field name and the file name.
     */
    public static String httpPostFile(String url, File uploadFile, String paramsJson) {
        String message;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoOutput(true);
            urlConnection.addRequestProperty(strings[11], strings[16]);
            urlConnection.setRequestProperty(strings[3], strings[15]);
            String boundary = UUID.randomUUID().toString();
            urlConnection.setRequestProperty(strings[21], strings[28] + boundary);
            urlConnection.setRequestMethod(strings[19]);


            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            bodyStream.write(paramsJson.getBytes());
            bodyStream.write((strings[39] + boundary + strings[46] + strings[57] + uploadFile.getName()
                    + strings[35] + uploadFile.getName() + "" + strings[46] + strings[49] + strings[46] + strings[46]).getBytes());
            // readStream closes the FileInputStream after reading; a 10 MB file means more than 10
            // MB held in memory at this point.
            bodyStream.write(readStream(new FileInputStream(uploadFile)));
            // A line end ends the file bytes, then the prefix, boundary and prefix close the
            // multipart body.
            bodyStream.write((strings[46] + strings[39] + boundary + strings[39] + strings[46]).getBytes());
            urlConnection.setFixedLengthStreamingMode(bodyStream.size());
            urlConnection.connect();
            OutputStream writer = urlConnection.getOutputStream();
            byte[] body = bodyStream.toByteArray();
            writer.write(body);
            InputStream in = urlConnection.getInputStream();
            byte[] data = readStream(in);
            if (data == null)
                return null;
            else
                message = new String(data, strings[18]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return message;
    }

    /**
     * Reads to end of stream in 1 KB chunks and closes the stream after a full read; an empty
     * stream yields an empty array, not null.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }

}
