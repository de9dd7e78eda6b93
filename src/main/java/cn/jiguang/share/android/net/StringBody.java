/*
 * A request body that collects text and serves it as bytes in one fixed charset. The charset name
 * is decoded when the class loads by XORing each character with a five-value cycle. openStream and
 * getContentLength both encode the current text again on each call.
 */
package cn.jiguang.share.android.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringBody extends RequestBody {
    private StringBuilder content = new StringBuilder();
    private static final String charsetName;

    static {
        // Reverses the XOR masking applied to the charset name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        charsetName = new String(chars).intern();
    }

    /**
     * Returns this so that appends can be chained.
     */
    public StringBody append(String content) {
        this.content.append(content);
        return this;
    }

    @Override
    protected InputStream openStream() throws UnsupportedEncodingException {
        // The stream reads a snapshot of the text, so later appends do not change a stream that is
        // already open.
        return new ByteArrayInputStream(this.content.toString().getBytes(charsetName));
    }

    @Override
    public String toString() {
        return this.content.toString();
    }

    @Override
    protected long getContentLength() throws UnsupportedEncodingException {
        // Counts encoded bytes, not characters, so a character that encodes to several bytes
        // counts several times.
        return this.content.toString().getBytes(charsetName).length;
    }
}
