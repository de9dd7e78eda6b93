package cn.jiguang.share.android.net;

import java.io.IOException;
import java.io.InputStream;

/** The body of a POST request: its bytes as a stream, and their count. */
public abstract class RequestBody {
    protected abstract InputStream openStream() throws IOException;

    protected abstract long getContentLength() throws IOException;
}
