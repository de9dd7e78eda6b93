package cn.jiguang.share.android.net;

/** One named value of an HTTP request: a form field, a header or a file. */
public class KVPair<T> {
    public String name;
    public T value;
}
