/*
 * Tests the library's public entry point under Robolectric against the stub platform from the
 * shipped config. The cases cover the platform list, the debug log switch, a share and its reports
 * to the core, a share started from inside a callback, each share error code, the saved sign-in
 * token, and the checks for sign-in support and the client app. setUp clears the static platform
 * manager and runs init again before every test, because the manager otherwise survives from one
 * test to the next.
 */
package cn.jiguang.share.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.share.android.TestSupport;
import cn.jiguang.share.android.TestSupport.Recorder;
import cn.jiguang.share.android.helper.PlatformManager;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.stubplatform.StubPlatform;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JShareInterfaceTest {
    private static final String STUB = "StubPlatform";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.signedApp();
        // Clears the manager first, so init always builds a fresh one from the config.
        TestSupport.setPlatformManager(null);
        JShareInterface.init(context);
    }

    private static ShareParams params(String key, Object value) {
        ShareParams params = new ShareParams();
        params.set(key, value);
        return params;
    }

    /**
     * Returns the recorder only after the callback has run and its thread has ended.
     */
    private static Recorder share(String platform, ShareParams params) throws InterruptedException {
        Recorder recorder = new Recorder();
        JShareInterface.share(platform, params, recorder);
        return recorder.await();
    }

    private static Recorder authorize(String platform) throws InterruptedException {
        Recorder recorder = new Recorder();
        JShareInterface.authorize(platform, recorder);
        return recorder.await();
    }

    @Test
    public void initLoadsThePlatformsOfTheShippedConfig() {
        // The shipped config lists exactly this one platform, and its AppKey field reads back as
        // stub-app-key.
        assertEquals(Collections.singletonList(STUB), JShareInterface.getPlatformList());
        assertEquals("stub-app-key", JShareInterface.getFieldByName(STUB, "AppKey"));
        assertTrue(JShareInterface.isClientValid(STUB));
        assertTrue(JShareInterface.isSupportAuthorize(STUB));
        // An unknown name returns false rather than throwing.
        assertFalse(JShareInterface.isClientValid("Unknown"));
    }

    @Test
    public void debugModeSwitchesTheVerboseLog() {
        JShareInterface.setDebugMode(true);
        Logger.v("LoggerTest", "shown");
        JShareInterface.setDebugMode(false);
        Logger.v("LoggerTest", "hidden");
        Logger.ee("LoggerTest", "always");
        // Two entries: "shown", written while debug mode was on, and "always", from ee; "hidden"
        // is dropped.
        assertEquals(2, ShadowLog.getLogsForTag("LoggerTest").size());
        assertEquals("shown", ShadowLog.getLogsForTag("LoggerTest").get(0).msg);
        assertEquals("always", ShadowLog.getLogsForTag("LoggerTest").get(1).msg);
    }

    @Test
    public void shareCompletesWithTheParamsAndReportsToTheCore() throws Exception {
        Recorder recorder = share(STUB, params("text", "hello"));
        assertEquals("complete", recorder.event);
        assertEquals(Platform.ACTION_SHARE, recorder.action);
        assertEquals("hello", recorder.data.get("text"));
        // A share that succeeds gives two reports, which the core logs later on another thread, so
        // the count is polled.
        assertEquals(2, awaitReportsToCore(2));
    }

    /** Waits up to 5 s for the core to log the given number of reports, which come on the reporting thread. */
    private static long awaitReportsToCore(int expected) throws InterruptedException {
        // Polls at most 100 times with 50 ms between tries, which is 5 seconds; it stops early
        // once the count is reached and returns the real count, so a failing assertion shows the
        // number.
        for (int i = 0; i < 100 && reportsToCore() < expected; i++) {
            Thread.sleep(50);
        }
        return reportsToCore();
    }

    private static long reportsToCore() {
        // Counts the core's log lines whose message starts with "report".
        return ShadowLog.getLogsForTag(JCoreInterface.TAG).stream().filter(l -> l.msg.startsWith("report")).count();
    }

    @Test
    public void aShareStartedFromItsCallbackGetsItsOwnAnswer() throws Exception {
        final Recorder second = new Recorder();
        Recorder first = new Recorder() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                // Starts a second share inside the first callback; the second listener must get
                // its own answer, carrying its own text.
                JShareInterface.share(STUB, params("text", "again"), second);
                super.onComplete(platform, action, data);
            }
        };
        JShareInterface.share(STUB, params("text", "first"), first);
        first.await();
        assertEquals("again", second.await().data.get("text"));
    }

    @Test
    public void shareErrorsCarryTheirCodes() throws Exception {
        // An empty name gives 40004, and an unknown name gives 40006.
        assertEquals(ErrorCodeEnum.MISS_PLATFORM.getCode(), share("", params("text", "x")).errorCode);
        assertEquals(ErrorCodeEnum.INVALID_PLATFORM.getCode(), share("Unknown", params("text", "x")).errorCode);
        // Both null and empty parameters give 40007.
        assertEquals(ErrorCodeEnum.MISS_SHARE_PARAMS.getCode(), share(STUB, null).errorCode);
        assertEquals(ErrorCodeEnum.MISS_SHARE_PARAMS.getCode(), share(STUB, new ShareParams()).errorCode);
        // Gives the reporting thread up to 5 seconds to log two reports before the manager is
        // replaced; the count is not asserted.
        awaitReportsToCore(2);

        // Uses the config from the assets folder "disabled". There AbsentPlatform is configured,
        // but its plug-in cannot be created, so PlatformManager stores null for it and a share
        // gives 40005.
        TestSupport.setPlatformManager(new PlatformManager(context, "disabled"));
        assertEquals(ErrorCodeEnum.DISABLED_PLATFORM.getCode(), share("AbsentPlatform", params("text", "x")).errorCode);
        assertNotNull(JShareInterface.getPlatformList());

        // A null manager means the library is not initialised, and a share then answers with
        // UNFINISHED_INIT through onError.
        TestSupport.setPlatformManager(null);
        Recorder recorder = share(STUB, params("text", "x"));
        assertEquals(ErrorCodeEnum.UNFINISHED_INIT.getCode(), recorder.errorCode);
        assertEquals("error", recorder.event);
    }

    @Test
    public void authorizeSavesATokenThatAnswersLaterCallsUntilRemoved() throws Exception {
        assertFalse(JShareInterface.isAuthorize(STUB));
        Recorder first = authorize(STUB);
        assertEquals(Platform.ACTION_AUTHORIZING, first.action);
        String token = ((AccessTokenInfo) first.info).getToken();
        assertNotNull(token);
        assertTrue(JShareInterface.isAuthorize(STUB));

        // The second sign-in returns the saved token instead of a new one.
        Recorder second = authorize(STUB);
        assertEquals(token, ((AccessTokenInfo) second.info).getToken());

        Recorder userInfo = new Recorder();
        JShareInterface.getUserInfo(STUB, userInfo);
        assertEquals(Platform.ACTION_USER_INFO, userInfo.await().action);
        // The user info response contains the current token.
        assertTrue(userInfo.info.getOriginData().contains(token));

        Recorder removed = new Recorder();
        JShareInterface.removeAuthorize(STUB, removed);
        assertEquals(Platform.ACTION_REMOVE_AUTHORIZING, removed.await().action);
        assertFalse(JShareInterface.isAuthorize(STUB));
        // After the sign-out, a new sign-in issues a token that differs from the removed one.
        assertNotEquals(token, ((AccessTokenInfo) authorize(STUB).info).getToken());
    }

    @Test
    public void signInAndShareNeedSupportAndTheClientApp() throws Exception {
        Recorder noSupport = new Recorder();
        // Anonymous subclasses call the platform's own checks directly, without going through
        // JShareInterface, and pass null as the first argument.
        new StubPlatform(context) {
            @Override
            public boolean isSupportAuthorize() {
                return false;
            }
        }.authorize(null, noSupport);
        assertEquals(ErrorCodeEnum.UNSUPPORT_AUTHORIZE.getCode(), noSupport.await().errorCode);

        StubPlatform noClient = new StubPlatform(context) {
            @Override
            public boolean isClientValid() {
                return false;
            }
        };
        Recorder authorize = new Recorder();
        noClient.authorize(null, authorize);
        assertEquals(ErrorCodeEnum.NOT_INSTALL_APP.getCode(), authorize.await().errorCode);
        Recorder share = new Recorder();
        // Sharing checks for the client app as well, and gives the same NOT_INSTALL_APP code as
        // sign-in.
        noClient.share(params("text", "x"), share);
        assertEquals(ErrorCodeEnum.NOT_INSTALL_APP.getCode(), share.await().errorCode);
    }
}
