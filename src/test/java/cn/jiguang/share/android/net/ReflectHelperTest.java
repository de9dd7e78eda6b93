/*
 * Checks ReflectHelper's by-name lookups: method calls whose arguments need primitive widening or
 * varargs packing, field reads and writes that reach a private field declared in a superclass, and
 * a "[i]" name that reads an array element.
 */
package cn.jiguang.share.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ReflectHelperTest {

    /**
     * label is private to Base, so reaching it through a Target shows the field search climbs
     * superclasses.
     */
    static class Base {
        private String label = "base";
    }

    static class Target extends Base {
        private int count;

        long sum(long a, int b) {
            return a + b;
        }

        String join(String separator, String... parts) {
            return String.join(separator, parts);
        }
    }

    @Test
    public void callMethodWidensPrimitivesAndGathersVarargs() throws Throwable {
        Target target = new Target();
        // The Integer 2 must widen to long and the short 3 to int to match sum, giving 5 boxed as
        // a Long.
        assertEquals(Long.valueOf(5), ReflectHelper.<Long>callMethod(target, "sum", 2, (short) 3));
        assertEquals("a-b", ReflectHelper.<String>callMethod(target, "join", "-", "a", "b"));
        // With no trailing parts the varargs become an empty array, and joining nothing gives "".
        assertEquals("", ReflectHelper.<String>callMethod(target, "join", "-"));
        // A String can't stand in for the long parameter, so no method matches.
        assertThrows(NoSuchMethodException.class, () -> ReflectHelper.callMethod(target, "sum", "x", 1));
    }

    @Test
    public void fieldsAreReadAndWrittenUpTheClassChain() throws Throwable {
        Target target = new Target();
        ReflectHelper.setField(target, "count", 7);
        ReflectHelper.setField(target, "label", "changed");
        assertEquals(Integer.valueOf(7), ReflectHelper.<Integer>getField(target, "count"));
        assertEquals("changed", ReflectHelper.<String>getField(target, "label"));
        assertThrows(NoSuchFieldException.class, () -> ReflectHelper.getField(target, "missing"));
    }

    @Test
    public void getFieldOfAnArrayReadsTheIndexedElement() throws Throwable {
        assertEquals(Integer.valueOf(8), ReflectHelper.<Integer>getField(new int[]{7, 8, 9}, "[1]"));
    }
}
