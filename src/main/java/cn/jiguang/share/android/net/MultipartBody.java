/*
 * Joins child bodies into one body. Opening it opens the stream of each part and chains them in
 * the order they were added, and its length is the sum of the parts' lengths.
 */
package cn.jiguang.share.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A body made of parts, sent one after another in the order they were added. */
public class MultipartBody extends RequestBody {
    private final List<RequestBody> parts = new ArrayList<RequestBody>();

    /**
     * Returns this, so parts can be added in one chained expression.
     */
    public MultipartBody add(RequestBody part) {
        parts.add(part);
        return this;
    }

    @Override
    protected InputStream openStream() throws IOException {
        List<InputStream> streams = new ArrayList<InputStream>();
        for (RequestBody part : parts) {
            streams.add(part.openStream());
        }
        // SequenceInputStream reads each stream to its end, closes it and moves to the next one.
        return new SequenceInputStream(Collections.enumeration(streams));
    }

    @Override
    protected long getContentLength() throws IOException {
        // For example, a 10-byte part and a 3-byte part give a length of 13.
        long length = 0;
        for (RequestBody part : parts) {
            length += part.getContentLength();
        }
        return length;
    }
}
