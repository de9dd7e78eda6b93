/*
 * Tests the share parameter map with plain JUnit, without Robolectric: typed reads by key, the
 * defaults for missing keys, copying from a map, and the two url setters.
 */
package cn.jiguang.share.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class ShareParamsTest {

    @Test
    public void valuesAreKeptByKey() {
        ShareParams params = new ShareParams();
        params.set("title", "hello");
        params.set("count", 3);
        assertEquals("hello", params.get("title", String.class));
        assertEquals(Integer.valueOf(3), params.get("count", Integer.class));
        // The map holds exactly the two keys that were set.
        assertEquals(2, params.toMap().size());
    }

    @Test
    public void missingValuesGetTheZeroOfTheirType() {
        ShareParams params = new ShareParams();
        // A missing key read as a boxed number gives that type's zero and a Boolean gives false,
        // so the caller cannot tell a missing key from a stored zero; a String gives null.
        assertEquals(Byte.valueOf((byte) 0), params.get("k", Byte.class));
        assertEquals(Short.valueOf((short) 0), params.get("k", Short.class));
        assertEquals(Integer.valueOf(0), params.get("k", Integer.class));
        assertEquals(Long.valueOf(0), params.get("k", Long.class));
        assertEquals(Float.valueOf(0), params.get("k", Float.class));
        assertEquals(Double.valueOf(0), params.get("k", Double.class));
        assertEquals(Boolean.FALSE, params.get("k", Boolean.class));
        assertNull(params.get("k", String.class));
    }

    @Test
    public void theMapConstructorCopiesTheEntries() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("url", "page-url");
        ShareParams params = new ShareParams(map);
        // Clearing the source map after construction leaves params unchanged, which shows that the
        // entries were copied.
        map.clear();
        assertEquals(Collections.singletonMap("url", "page-url"), params.toMap());
        // A null map gives empty parameters rather than an exception.
        assertTrue(new ShareParams(null).toMap().isEmpty());
    }

    @Test
    public void theUrlSettersStoreTheGivenUrl() {
        ShareParams params = new ShareParams();
        params.setExecuteUrl("execute-url");
        assertEquals("execute-url", params.getExecuteUrl());
        params.setInstallUrl("install-url");
        assertEquals("install-url", params.getInstallUrl());
    }
}
