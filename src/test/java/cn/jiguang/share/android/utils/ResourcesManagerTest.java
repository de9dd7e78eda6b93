/*
 * Checks ResourcesManager against the test_image.png asset: whether present and absent names are
 * found, that it decodes to a 3 by 2 bitmap, and that a missing asset gives a null drawable.
 */
package cn.jiguang.share.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesManagerTest {

    @Test
    public void assetsAreFoundAndDecoded() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ResourcesManager.isFileExisted(context, "test_image.png"));
        assertFalse(ResourcesManager.isFileExisted(context, "missing.png"));
        Bitmap bitmap = ResourcesManager.getBitmapFromAssest(context, "test_image.png");
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // With the flag false, a missing asset returns null rather than throwing.
        assertNull(ResourcesManager.getDrawableFromAssest(context, "missing.png", false));
    }
}
