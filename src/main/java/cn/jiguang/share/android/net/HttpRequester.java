/*
 * Performs HTTP downloads and POST requests over HttpURLConnection. Every request begins in
 * openConnection, which adjusts the connection through reflection, installs an SSL socket factory
 * with strict host-name checking for HTTPS, and applies either the given timeouts or the static
 * defaults. download streams a response body into a file inside a directory and can return a file
 * already stored there. The post methods all lead to postStream, which builds a form or multipart
 * body, writes it, and then hands the live connection to a ResponseHandler; postMultipart uses
 * ResultCollector to capture the reply text in a map.
 */
package cn.jiguang.share.android.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.share.android.helper.HashHelper;
import cn.jiguang.share.android.utils.AndroidUtils;
import cn.jiguang.share.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class HttpRequester {

    /** 默认连接超时 */
    public static int defaultConnectTimeout;
    /** 默认读取超时 */
    public static int defaultReadTimeout;

    /**
     * 下载指定URL的文件
     *
     * @param url 下载链接地址
     * @param dirPath 文件下载到本地存放的文件夹路径
     * @param useCache 是否使用URL文件名作为key进行文件缓存, 使用则会启动使用本地已存在的文件
     * @param networkTimeOut 网络超时的设置
     * @return 返回下载到本地保存的文件路径
     * @throws Throwable 网络及读写异常
     */
    public String download(Context context, String url, String dirPath, boolean useCache, NetworkTimeOut networkTimeOut) throws Throwable {
        // Start time for the elapsed-time log written on each successful return path.
        long st = System.currentTimeMillis();
        Logger.d(STRINGS[10], STRINGS[5] + url + STRINGS[12] + dirPath);

        // Early cache check keyed on the hash of the URL. It only hits a file stored under that
        // hash name, and a hit returns before any connection is opened.
        if (useCache) {
            String fileName = NetUtils.hash(url);
            File file = new File(dirPath, fileName);
            if (useCache && file.exists()) {
                Logger.d(STRINGS[10], STRINGS[8] + (System.currentTimeMillis() - st));
                return file.getAbsolutePath();
            }
        }

        HttpURLConnection urlConnection = openConnection(url, networkTimeOut);
        urlConnection.connect();

        int code = urlConnection.getResponseCode();
        // Any status other than 200, including other 2xx codes, is a failure. The error body is
        // read line by line, and a Throwable is thrown whose message is a map of body text and
        // status code serialized by HashHelper.
        if (code != HttpURLConnection.HTTP_OK) {
            StringBuilder sb = new StringBuilder();
            InputStreamReader is = new InputStreamReader(urlConnection.getErrorStream(), Charset.forName(STRINGS[4]));
            BufferedReader br = new BufferedReader(is);
            String line = br.readLine();
            while (line != null) {
                // Newlines go only between lines, so the collected text has no trailing newline.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
                line = br.readLine();
            }
            br.close();
            urlConnection.disconnect();

            HashMap<String, Object> error = new HashMap<String, Object>();
            error.put(STRINGS[7], sb.toString());
            error.put(STRINGS[9], code);
            throw new Throwable(new HashHelper().fromHashMap(error));
        }

        // First choice of file name comes from one response header. Only its first value is split
        // into parameters. Every parameter with the matching prefix overwrites fileName, so the
        // last match wins.
        String fileName = null;
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        if (headerFields != null) {
            List<String> nameHeaders = headerFields.get(STRINGS[6]);
            if (nameHeaders != null && nameHeaders.size() > 0) {
                String[] parts = nameHeaders.get(0).split("");
                for (String parameter : parts) {
                    if (parameter.trim().startsWith(STRINGS[1])) {
                        fileName = parameter.split("")[1];
                        if (fileName.startsWith("") && fileName.endsWith("")) {
                            // Strips one character from each end. For example, a 7-character value
                            // keeps its middle 5 characters.
                            fileName = fileName.substring(1, fileName.length()-1);
                        }
                    }
                }
            }
        }

        // Fallback name is the URL hash plus an extension. If the other header starts with the
        // prefix, its remainder is appended, with one specific suffix swapped for another.
        // Otherwise the extension comes from the URL. If that header is absent, no extension is
        // added.
        if (fileName == null) {
            fileName = NetUtils.hash(url);
            if (headerFields != null) {
                List<String> extHeaders = headerFields.get(STRINGS[2]);
                if (extHeaders != null && extHeaders.size() > 0) {
                    String value = extHeaders.get(0);
                    if (value == null) {
                        value = "";
                    } else {
                        value = value.trim();
                    }

                    if (value.startsWith(STRINGS[0])) {
                        String sub = value.substring(STRINGS[0].length());
                        if (STRINGS[11].equals(sub)) {
                            sub = STRINGS[3];
                        }
                        fileName += "" + sub;
                    } else {
                        int pos = url.lastIndexOf('/');
                        String nameFromUrl = null;
                        // pos > 0 rejects a slash at index 0, and a URL ending in '/' yields an
                        // empty name that adds nothing.
                        if (pos > 0) {
                            nameFromUrl = url.substring(pos+1);
                        }
                        if (nameFromUrl != null && nameFromUrl.length() > 0) {
                            int dot = nameFromUrl.lastIndexOf('.');
                            // Keeps the extension only when the dot is not the first character and
                            // the dot-to-end span is under 10. "photo.jpeg": 10 - 5 = 5, so
                            // ".jpeg" is appended. "pic.png?size=large": 18 - 3 = 15, so nothing
                            // is appended.
                            if (dot > 0) {
                                int length = nameFromUrl.length();
                                if (length - dot < 10) {
                                    fileName += nameFromUrl.substring(dot);
                                }
                            }
                        }
                    }
                }
            }
        }

        // getName keeps only the last path element, so a header value with directory parts cannot
        // place the file outside dirPath. An empty name, "." or ".." falls back to the URL hash.
        String baseName = new File(fileName).getName();
        if (baseName.length() == 0 || ".".equals(baseName) || "..".equals(baseName)) {
            baseName = NetUtils.hash(url);
        }
        fileName = baseName;

        File file = new File(dirPath, fileName);

        // Second cache check uses the final name, so it can hit files named from headers. The
        // connection is already open here and must be disconnected before returning.
        if (useCache && file.exists()) {
            urlConnection.disconnect();
            Logger.d(STRINGS[10], STRINGS[8] + (System.currentTimeMillis() - st));
            return file.getAbsolutePath();
        }

        // Creates any missing directories before the output stream is opened.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Any existing file is removed so a new download never appends to old content.
        if (file.exists()) {
            file.delete();
        }

        // suc tells the finally block whether the copy completed. On failure it disconnects,
        // closes the output and deletes the partial file, so a truncated file is not later
        // returned as a cache hit. The exception still propagates.
        boolean suc = false;
        FileOutputStream out = null;
        try {
            InputStream in = urlConnection.getInputStream();
            out = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len = in.read(b);
            // Stops when read returns 0 or -1.
            while (len > 0) {
                out.write(b, 0, len);
                len = in.read(b);
            }
            out.flush();
            in.close();
            out.close();

            suc = true;
        } finally {
            if (!suc) {
                urlConnection.disconnect();
                if (out != null) {
                    out.close();
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        urlConnection.disconnect();

        // Logged at info level, unlike the cache-hit paths, which log at debug.
        Logger.i(STRINGS[10], STRINGS[8] + (System.currentTimeMillis() - st));
        return file.getAbsolutePath();
    }

    /**
     * 提交POST请求, 并返回结果, 失败抛出异常
     *
     * @param url 基本的请求链接地址
     * @param values HTTP请求参数
     * @param file HTTP请求的文件
     * @param headers HTTP请求头属性
     * @param networkTimeOut 网络超时设置
     * @return 请求返回的文本内容
     * @throws Throwable 网络及读写异常
     */
    public <T> String post(String url, ArrayList<KVPair<String>> values, KVPair<T> file, ArrayList<KVPair<String>> headers, NetworkTimeOut networkTimeOut) throws Throwable {
        // Chunk size 0 reaches setChunkedStreamingMode in postStream, and HttpURLConnection treats
        // a non-positive length as a request for its default chunk size.
        return postWithChunkSize(url, values, file, headers, 0, networkTimeOut);
    }

    /**
     * 提交POST请求, 并返回结果, 失败抛出异常
     *
     * @param url 基本的请求链接地址
     * @param values HTTP请求参数
     * @param file HTTP请求的文件
     * @param headers HTTP请求头属性
     * @param chunkSize HTTP分包大小
     * @param networkTimeOut 网络超时设置
     * @return 请求返回的文本内容
     * @throws Throwable 网络及读写异常
     */
    public <T> String postWithChunkSize(String url, ArrayList<KVPair<String>> values, KVPair<T> file, ArrayList<KVPair<String>> headers, int chunkSize, NetworkTimeOut networkTimeOut) throws Throwable {
        // The single file is kept only when its value is a path to an existing file or a non-empty
        // byte array. Otherwise the list stays empty and postStream sends a form-encoded body
        // instead of multipart.
        ArrayList<KVPair<T>> files = new ArrayList<KVPair<T>>();
        if (file != null && file.value != null) {
            Object v = file.value;
            if (v instanceof String && new File((String)v).exists()) {
                files.add(file);
            } else if (v instanceof byte[] && ((byte[])v).length > 0) {
                files.add(file);
            }
        }
        return postMultipart(url, values, files, headers, chunkSize, networkTimeOut);
    }

    public <T> String postMultipart(String url, ArrayList<KVPair<String>> values, ArrayList<KVPair<T>> files, ArrayList<KVPair<String>> headers, int chunkSize, NetworkTimeOut networkTimeOut) throws Throwable {
        // Shared map through which ResultCollector passes the reply text back out of the callback.
        final HashMap<String, Object> context = new HashMap<String, Object>();
        postStream(url, values, files, headers, chunkSize, new ResultCollector(this, context), networkTimeOut);
        // Returns whatever text ResultCollector stored. Errors from postStream or the handler
        // propagate instead.
        return (String) context.get(STRINGS[37]);
    }

    /**
     * 提交POST请求, 并将连接交给回调处理, 失败抛出异常
     *
     * @param url 基本的请求链接地址
     * @param values HTTP请求参数
     * @param files HTTP请求的文件
     * @param headers HTTP请求头属性
     * @param chunkSize HTTP分包大小
     * @param handler 处理返回数据的回调接口
     * @param networkTimeOut 网络超时的设置
     * @throws Throwable 网络及读写异常
     */
    public <T> void postStream(String url,
                               ArrayList<KVPair<String>> values,
                               ArrayList<KVPair<T>> files,
                               ArrayList<KVPair<String>> headers,
                               int chunkSize,
                               ResponseHandler handler,
                               NetworkTimeOut networkTimeOut) throws Throwable {
        long st = System.currentTimeMillis();
        Logger.i(STRINGS[10], STRINGS[20] + url);

        HttpURLConnection urlConnection = openConnection(url, networkTimeOut);
        // Enables the request body. This must be set before connect and before the output stream
        // is requested.
        urlConnection.setDoOutput(true);

        RequestBody body;
        // A form body has a known length, so fixed-length streaming is used. Multipart uses
        // chunked mode only when chunkSize >= 0; a negative value sets no streaming mode.
        if ((files == null) || (files.size() <= 0)) {
            body = buildFormBody(urlConnection, url, values);
            urlConnection.setFixedLengthStreamingMode((int) body.getContentLength());
        } else {
            body = buildMultipartBody(urlConnection, url, values, files);
            if (chunkSize >= 0) {
                urlConnection.setChunkedStreamingMode(chunkSize);
            }
        }

        // Caller headers are applied after the body builder set Content-Type, so a caller entry
        // with the same name replaces it.
        if (headers != null) {
            for (KVPair<String> pair : headers) {
                urlConnection.setRequestProperty(pair.name, pair.value);
            }
        }

        // Every request property above must be set before this call.
        urlConnection.connect();

        OutputStream os = urlConnection.getOutputStream();
        InputStream is = body.openStream();
        try {
            // Copies the body in 64 KiB blocks.
            byte[] b = new byte[64*1024];
            int len = is.read(b);
            while (len > 0) {
                os.write(b, 0, len);
                len = is.read(b);
            }

            os.flush();
        } catch (Throwable t) {
            urlConnection.disconnect();
            throw t;
        } finally {
            is.close();
        }
        os.close();
        // The connection is disconnected even if the handler throws, so the handler must finish
        // reading the response inside handle.
        try {
            if (handler != null) {
                handler.handle(urlConnection);
            }
        } finally {
            urlConnection.disconnect();
        }
        Logger.i(STRINGS[10], STRINGS[8] + (System.currentTimeMillis() - st));
    }

    /**
     * The boundary is a random UUID, announced in the Content-Type header. The body has one part
     * holding every form field, then three parts per file (header, contents, line break), then a
     * closing boundary.
     */
    private <T> RequestBody buildMultipartBody(HttpURLConnection urlConnection, String url, ArrayList<KVPair<String>> values, ArrayList<KVPair<T>> files) throws Throwable {
        String boundary = UUID.randomUUID().toString();
        urlConnection.setRequestProperty(STRINGS[2], STRINGS[31] + boundary);

        MultipartBody mpbody = new MultipartBody();
        StringBody prepareHead = new StringBody();
        if (values != null) {
            for (KVPair<String> pair : values) {
                prepareHead.append(STRINGS[23]).append(boundary).append(STRINGS[33]);
                prepareHead.append(STRINGS[34]).append(pair.name).append(STRINGS[35]);
                prepareHead.append(pair.value).append(STRINGS[33]);
            }
        }
        mpbody.add(prepareHead);

        // 每个文件依次加入: 分隔头部, 文件内容, 结尾换行
        for (KVPair<T> pair : files) {
            StringBody suffix;

            suffix = new StringBody();
            Object v = pair.value;

            // Byte arrays carry no name, so the current time in milliseconds serves as the
            // filename.
            String filename = String.valueOf(System.currentTimeMillis());
            if (v instanceof String) {
                filename = new File((String)v).getName();
            }

            suffix.append(STRINGS[23]).append(boundary).append(STRINGS[33]);
            suffix.append(STRINGS[34]).append(pair.name).append(STRINGS[36]).append(filename).append(STRINGS[24]);

            // For a path, the type comes from the platform file-name map, then from fixed suffix
            // checks, then by sniffing the file's first bytes, then a default. For bytes, sniffing
            // is followed by the default. Other value types get no type, and the check below then
            // omits the type line.
            String contentType = null;
            if (v instanceof String) {
                contentType = URLConnection.getFileNameMap().getContentTypeFor((String)v);
                if (contentType == null || contentType.length() <= 0) {
                    if (((String) v).toLowerCase().endsWith(STRINGS[3]) || ((String) v).toLowerCase().endsWith(STRINGS[11])) {
                        contentType = STRINGS[22];
                    } else if (((String) v).toLowerCase().endsWith(STRINGS[28])) {
                        contentType = STRINGS[25];
                    } else if (((String) v).toLowerCase().endsWith(STRINGS[30])) {
                        contentType = STRINGS[27];
                    } else {
                        // guessContentTypeFromStream needs mark/reset support, which
                        // BufferedInputStream supplies. ByteArrayInputStream below supports mark
                        // on its own.
                        InputStream is = new BufferedInputStream(new FileInputStream((String)v));
                        contentType = URLConnection.guessContentTypeFromStream(is);
                        is.close();
                        if (contentType == null || contentType.length() <= 0) {
                            contentType = STRINGS[26];
                        }
                    }
                }
            } else if (v instanceof byte[]) {
                ByteArrayInputStream is = new ByteArrayInputStream((byte[])v);
                contentType = URLConnection.guessContentTypeFromStream(is);
                is.close();
                if (contentType == null || contentType.length() <= 0) {
                    contentType = STRINGS[26];
                }
            }

            if (!TextUtils.isEmpty(contentType)) {
                suffix.append(STRINGS[21]).append(contentType).append(STRINGS[32]);
            }

            mpbody.add(suffix);

            // Holds either the path or the bytes; MultipartBody streams the contents when the body
            // is opened.
            FilePart filePart = new FilePart();
            if (v instanceof String) {
                filePart.setPath((String)v);
            } else if (v instanceof byte[]) {
                filePart.setBytes((byte[])v);
            }

            mpbody.add(filePart);

            suffix = new StringBody();
            suffix.append(STRINGS[33]);

            mpbody.add(suffix);
        }

        StringBody tail = new StringBody();
        tail.append(STRINGS[23]).append(boundary).append(STRINGS[29]);
        mpbody.add(tail);
        return mpbody;
    }

    private RequestBody buildFormBody(HttpURLConnection urlConnection, String url, ArrayList<KVPair<String>> values) {
        // Sets the form content type, which caller headers applied later in postStream can still
        // override.
        urlConnection.setRequestProperty(STRINGS[2], STRINGS[38]);

        StringBody requestBody = new StringBody();
        if (values != null) {
            requestBody.append(encodeForm(values));
        }
        return requestBody;
    }

    /**
     * 将key-value的键值对编码成pairs
     *
     * @param values key-value的键值参数对
     * @return 编码后的字符串pairs
     */
    private String encodeForm(ArrayList<KVPair<String>> values) {
        // Example: [("a","1"), ("b",null)] becomes "a=1&b=". Null values become empty, and '&'
        // goes only between pairs.
        StringBuilder sb = new StringBuilder();
        for (KVPair<String> pair : values) {
            String key = NetUtils.encode(pair.name, STRINGS[4]);
            String value = pair.value != null ? NetUtils.encode(pair.value, STRINGS[4]) : "";
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    private HttpURLConnection openConnection(String url, NetworkTimeOut networkTimeOut) throws Throwable {
        URL urlObj = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();

        // 先通过反射读取连接对象的字段, 读取不到再读取静态字段, 然后在数组末尾追加一项写回
        String field = STRINGS[19];
        // Starts false, so the first lookup reads an instance field of the connection object. Any
        // reflection failure is swallowed and leaves fieldValue null.
        boolean isStaticField = false;

        Object fieldValue = null;
        try {
            if (isStaticField) {
                fieldValue = ReflectHelper.getStaticField(STRINGS[17], field);
            } else {
                fieldValue = ReflectHelper.getField(urlConnection, field);
            }
        } catch (Throwable throwable) {
        }

        // Second attempt reads a static field of a named class. isStaticField stays true so the
        // write below targets the same place.
        if (fieldValue == null) {
            field = STRINGS[13];
            isStaticField = true;

            try {
                if (isStaticField) {
                    fieldValue = ReflectHelper.getStaticField(STRINGS[17], field);
                } else {
                    fieldValue = ReflectHelper.getField(urlConnection, field);
                }
            } catch (Throwable throwable) {
            }
        }

        if (fieldValue != null) {
            // The value is cast to String[], copied into an array one longer, and the extra entry
            // is filled. For the static field, the write lasts across connections, and each call
            // to openConnection appends one more entry.
            String[] oldValues = (String[]) fieldValue;
            int size = oldValues.length;
            String[] newValues = new String[size+1];
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            newValues[size] = STRINGS[18];
            if (isStaticField) {
                ReflectHelper.setStaticField(STRINGS[17], field, newValues);
            } else {
                ReflectHelper.setField(urlConnection, field, newValues);
            }
        }

        // This system property is set only on platform versions older than API level 8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty(STRINGS[15], STRINGS[14]);
        }
        // Each HTTPS connection gets its own SSLContext built with a KeyStoreTrustManager given a
        // null argument, plus the strict host-name verifier.
        if (urlConnection instanceof HttpsURLConnection) {
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            SSLContext sslContext = SSLContext.getInstance(STRINGS[16]);
            TrustManager[] trustManagers = new TrustManager[]{new KeyStoreTrustManager(null)};
            sslContext.init(null, trustManagers, new SecureRandom());
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsConnection.setHostnameVerifier(hostnameVerifier);
        }

        // A null NetworkTimeOut selects the static defaults, and values of zero or less are not
        // applied.
        int connectionTimeout = networkTimeOut == null ? defaultConnectTimeout : networkTimeOut.connectionTimeout;
        if (connectionTimeout > 0) {
            urlConnection.setConnectTimeout(connectionTimeout);
        }

        int readTimeout = networkTimeOut == null ? defaultReadTimeout : networkTimeOut.readTimout;
        if (readTimeout > 0) {
            urlConnection.setReadTimeout(readTimeout);
        }
        return urlConnection;
    }

    /** Reads the answer's text into the map, under the key that postMultipart reads. */
    private static class ResultCollector implements ResponseHandler {
        private final HashMap<String, Object> context;

        ResultCollector(HttpRequester requester, HashMap<String, Object> context) {
            this.context = context;
        }

        @Override
        public void handle(HttpURLConnection conn) throws Throwable {
            // Reads the whole response. For error statuses HttpURLConnection's getInputStream
            // throws, so the post methods fail with that exception.
            byte[] data = AndroidUtils.readInputStream(conn.getInputStream());
            // Stored under the same key that postMultipart reads back.
            context.put(STRINGS[37], new String(data, STRINGS[4]));
        }
    }

    /**
     * Lookup table filled once in the static block; methods refer to its entries by index.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each entry is passed through decode before the table is published.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // 按字符位置循环异或, 还原混淆过的字符串
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by index mod 5, so indexes 0, 5 and 10
        // share a key. XOR undoes itself, so the same routine maps back and forth. intern makes
        // equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
