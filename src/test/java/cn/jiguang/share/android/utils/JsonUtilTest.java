/*
 * Round-trips a map holding a string, a nested map, a list mixing a number, a string and a map, an
 * int array and a String array through JsonUtil.fromMap and fromJson. It also checks that
 * HashHelper.fromHashMap writes JSON that parses back to the same map.
 */
package cn.jiguang.share.android.utils;

import static org.junit.Assert.assertEquals;

import cn.jiguang.share.android.helper.HashHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * A fresh map is built on each call, so each serialiser gets its own input.
     */
    private static HashMap<String, Object> sample() {
        HashMap<String, Object> inner = new HashMap<String, Object>();
        inner.put("flag", true);
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(1, "two", inner));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", "share");
        map.put("nested", inner);
        map.put("list", list);
        map.put("ints", new int[]{3, 4});
        map.put("tags", new String[]{"a", "b"});
        return map;
    }

    @Test
    public void mapsWithNestedMapsListsAndArraysGoToJsonAndBack() {
        JsonUtil json = new JsonUtil();
        HashMap<String, Object> back = json.fromJson(json.fromMap(sample()));
        HashMap<String, Object> inner = new HashMap<String, Object>();
        inner.put("flag", true);
        assertEquals("share", back.get("name"));
        assertEquals(inner, back.get("nested"));
        assertEquals(Arrays.asList(1, "two", inner), back.get("list"));
        // Arrays come back as lists: int[]{3, 4} becomes [3, 4], and the String array becomes
        // ["a", "b"].
        assertEquals(Arrays.asList(3, 4), back.get("ints"));
        assertEquals(Arrays.asList("a", "b"), back.get("tags"));
        // Text that isn't JSON yields an empty map, not null or an exception.
        assertEquals(new HashMap<String, Object>(), json.fromJson("not json"));
    }

    @Test
    public void hashHelperWritesTheSameJson() {
        JsonUtil json = new JsonUtil();
        // Both outputs are compared after parsing, so differences in key order or spacing in the
        // text don't matter.
        assertEquals(json.fromJson(json.fromMap(sample())), json.fromJson(new HashHelper().fromHashMap(sample())));
    }
}
