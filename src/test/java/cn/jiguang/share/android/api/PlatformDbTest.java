/*
 * Checks the per-platform store of sign-in data. A committed token makes the store valid, and
 * stores with different names stay apart. Removing the account makes the store invalid, and data
 * exported from one store imports into another.
 */
package cn.jiguang.share.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformDbTest {

    /**
     * Each call opens a new PlatformDb, so a read through db("A") sees only what was committed,
     * not the state of another instance.
     */
    private static PlatformDb db(String name) {
        return new PlatformDb(RuntimeEnvironment.getApplication(), name, 1);
    }

    @Test
    public void aTokenWithoutExpiryIsValidUntilTheAccountIsRemoved() {
        PlatformDb db = db("A");
        assertFalse(db.isValid());
        db.putToken("token-1");
        db.commit();
        // After commit, a new instance for "A" sees the token, while "B" stays invalid.
        assertTrue(db("A").isValid());
        assertFalse(db("B").isValid());
        db.removeAccount();
        assertFalse(db("A").isValid());
    }

    @Test
    public void exportedDataImportsIntoAnotherStore() {
        PlatformDb source = db("A");
        source.put("uid", "42");
        source.putToken("token-1");
        source.commit();
        PlatformDb target = db("B");
        // The token arrives with the imported data, so the target store is valid without its own
        // putToken.
        target.importData(source.exportData());
        assertEquals("42", target.get("uid"));
        assertEquals("token-1", target.getToken());
        assertTrue(target.isValid());
    }
}
