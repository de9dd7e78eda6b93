/*
 * Gives Robolectric tests three helpers. One is an application whose package carries a signature,
 * which init runs against. Another resets the library's static platform manager, so a test can
 * start uninitialised or with another config. The last is a listener that records its single
 * callback and then waits for the thread that made it. Tests call signedApp before init, and
 * Recorder.await after starting each action and before reading the recorded fields.
 */
package cn.jiguang.share.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.helper.PlatformManager;
import cn.jiguang.share.android.model.BaseResponseInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: an app whose package is signed, as on a device, and a listener that waits. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application signedApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info in place through the shadow package manager; the signature bytes
        // only need to be present.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        return app;
    }

    /** Sets JShareInterface's platform manager, which survives between tests (null: not initialised). */
    public static void setPlatformManager(PlatformManager manager) throws Exception {
        // Reads the private static field by reflection; since the field is static, set ignores the
        // target object and takes null.
        Field field = JShareInterface.class.getDeclaredField("platformManager");
        field.setAccessible(true);
        field.set(null, manager);
    }

    /** Records the one callback of a share or an auth action, and waits for the thread that made it. */
    public static class Recorder implements PlatActionListener, AuthListener {
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the callback thread and read on the test thread in await.
         */
        private volatile Thread caller;
        public String event;
        public int action;
        public int errorCode;
        public HashMap<String, Object> data;
        public BaseResponseInfo info;

        public Recorder await() throws InterruptedException {
            // Fails the test after 10 seconds with no callback, so the test does not hang.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            // When the callback ran on the test thread itself, joining would wait on itself, so
            // the join is skipped.
            if (caller != Thread.currentThread()) {
                // Waits up to 10 seconds for the worker to end, so that work it does after the
                // callback is finished before the test asserts.
                caller.join(10000);
            }
            return this;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            this.data = data;
            finish("complete", action);
        }

        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo info) {
            this.info = info;
            finish("complete", action);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            this.errorCode = errorCode;
            finish("error", action);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            finish("cancel", action);
        }

        /**
         * Sets the fields before countDown, so a thread that returns from await reads the final
         * values.
         */
        private void finish(String event, int action) {
            this.event = event;
            this.action = action;
            caller = Thread.currentThread();
            done.countDown();
        }
    }
}
