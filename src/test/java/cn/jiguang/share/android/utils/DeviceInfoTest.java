/*
 * Checks that DeviceInfo.init fills in the package name and screen size from a signed test app,
 * and that the UUID it produces stays the same when init is forced to run again.
 */
package cn.jiguang.share.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.jiguang.share.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void initCollectsThePackageTheScreenAndAStableUuid() {
        Application app = TestSupport.signedApp();
        DeviceInfo info = DeviceInfo.getInstance();
        // DeviceInfo is a shared singleton that may already be initialised, so the flag is cleared
        // to make init run here.
        info.setInit(false);
        info.init(app);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(app.getPackageName(), info.getPkgname());
        assertEquals(dm.widthPixels, info.getWidth());
        assertEquals(dm.heightPixels, info.getHeight());
        assertTrue(info.getWidth() > 0);
        String uuid = info.getUuid();
        assertFalse(uuid.isEmpty());

        info.setInit(false);
        info.init(app);
        // A second forced init must keep the earlier UUID rather than make a new one.
        assertEquals(uuid, info.getUuid());
    }
}
