/*
 * Runs the share library end to end under Robolectric and prints every listener callback to
 * standard out. It signs the app package and calls init, then reads the configured platforms and
 * one config field. It then shares to the stub platform and to an empty name, signs in twice,
 * fetches user info and signs out. Each call gets its own Answer, and the main thread waits on
 * that Answer before it starts the next call, so the calls never overlap and the printed lines
 * keep their order.
 */
package com.example.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What an app does with the share library, run under Robolectric: init, the configured
 * platforms, a share, sign-in and sign-out with the platform that the library ships.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    /**
     * Every call below uses this one name; the tests expect the shipped config to list it as the
     * only platform.
     */
    private static final String PLATFORM = "StubPlatform";

    @Test
    public void run() throws Exception {
        // Sends the Log output that Robolectric captures to standard out, so the library's log
        // lines appear between the printed answers.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // On a device every installed package is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};

        // Init must run before the other calls; without a platform manager a share answers with
        // UNFINISHED_INIT (40003) through onError.
        JShareInterface.init(app);
        // With debug mode on, Logger's v, d, i, w and e lines also reach the log, not only dd and
        // ee.
        JShareInterface.setDebugMode(true);
        System.out.println("platforms: " + JShareInterface.getPlatformList());
        System.out.println("AppKey of " + PLATFORM + ": " + JShareInterface.getFieldByName(PLATFORM, "AppKey"));
        System.out.println("client valid: " + JShareInterface.isClientValid(PLATFORM)
                + ", sign-in supported: " + JShareInterface.isSupportAuthorize(PLATFORM));

        ShareParams params = new ShareParams();
        params.set("title", "Hello");
        params.set("text", "Shared from the example");
        Answer share = new Answer("share");
        JShareInterface.share(PLATFORM, params, share);
        // Returns only after the callback has fired and the thread that made it has ended.
        share.await();
        Answer noName = new Answer("share with no platform name");
        // An empty platform name is expected to end in onError with MISS_PLATFORM (40004), not in
        // an exception.
        JShareInterface.share("", params, noName);
        noName.await();

        Answer signIn = new Answer("authorize");
        JShareInterface.authorize(PLATFORM, signIn);
        signIn.await();
        System.out.println("isAuthorize: " + JShareInterface.isAuthorize(PLATFORM));
        // The tests expect this second sign-in to return the same token as the first, because the
        // first one saved it.
        Answer again = new Answer("authorize again (from the saved token)");
        JShareInterface.authorize(PLATFORM, again);
        again.await();
        Answer userInfo = new Answer("getUserInfo");
        JShareInterface.getUserInfo(PLATFORM, userInfo);
        userInfo.await();
        Answer signOut = new Answer("removeAuthorize");
        JShareInterface.removeAuthorize(PLATFORM, signOut);
        signOut.await();
        System.out.println("isAuthorize: " + JShareInterface.isAuthorize(PLATFORM));
        Thread.sleep(500); // lets the last share report reach the core's log
    }

    /** Prints the callback of one call; await() returns once its worker is done. */
    private static class Answer implements PlatActionListener, AuthListener {
        private final String call;
        private final CountDownLatch done = new CountDownLatch(1);
        private Thread worker;

        Answer(String call) {
            this.call = call;
        }

        /**
         * The latch opens once the callback has run; the join then waits until that worker thread
         * ends. If the callback ran on this same thread, the join is skipped, because a thread
         * that joins itself waits forever.
         */
        void await() throws InterruptedException {
            done.await();
            if (worker != Thread.currentThread()) {
                worker.join();
            }
        }

        /**
         * The worker is stored before countDown, so the thread that returns from done.await() sees
         * it.
         */
        private void print(Platform platform, int action, String what) {
            System.out.println(call + " -> " + what + " (platform " + (platform == null ? null : platform.getName())
                    + ", action " + action + ")");
            worker = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            print(platform, action, "onComplete " + data);
        }

        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo info) {
            // Three cases: a sign-in result prints its token, a null result prints "done", and any
            // other result prints its original response text.
            String what = info instanceof AccessTokenInfo ? "token " + ((AccessTokenInfo) info).getToken()
                    : info == null ? "done" : "data " + info.getOriginData();
            print(platform, action, "onComplete " + what);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            print(platform, action, "onError " + errorCode + " " + error.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            print(platform, action, "onCancel");
        }
    }
}
