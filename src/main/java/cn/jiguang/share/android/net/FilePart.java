/*
 * Gives a multipart body one part's bytes, read from a file path or from an in-memory array; a set
 * path takes priority over the bytes.
 */
package cn.jiguang.share.android.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file's content in a multipart body, from a path or from bytes. */
public class FilePart extends RequestBody {
    private String path;
    private byte[] bytes;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    protected InputStream openStream() throws IOException {
        return path != null ? new FileInputStream(path) : new ByteArrayInputStream(bytes);
    }

    @Override
    protected long getContentLength() {
        // The length is the file's size on disk at the time of the call, so it matches openStream
        // only while the file stays unchanged.
        return path != null ? new File(path).length() : bytes.length;
    }
}
