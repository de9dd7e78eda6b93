/* Stand-in for the core SDK's action interface (see JCoreInterface): the calls an SDK's action answers. */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

public interface JAction {
    String getSdkVersion();

    boolean isSupportedCMD(int cmd);

    void onEvent(Context context, long rid, int event);

    long dispatchMessage(Context context, long rid, int cmd, Object o, ByteBuffer payload);

    void handleMessage(Context context, long rid, Object payload);

    void onActionRun(Context context, long rid, Bundle params, Object payload);

    IBinder getBinderByType(String type);

    void dispatchTimeOutMessage(Context context, long rid, long originRid, int cmd);
}
