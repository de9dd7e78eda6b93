/*
 * Reaches classes, methods, static fields, instance fields and array elements by name through
 * reflection. Classes are found by short name, first in a registry and then by trying each known
 * package prefix. Members are found by walking from a class up through its superclasses with
 * getDeclared* calls and making the match accessible. A method call takes the first declared
 * method whose name, static-ness and argument types fit, allowing boxed arguments to widen to
 * primitive parameters. If none fits, it packs trailing arguments into a varargs array. A missing
 * member surfaces as NoSuchMethodException or NoSuchFieldException, and any other failure is
 * wrapped in a Throwable that names the target.
 */
package cn.jiguang.share.android.net;

import android.util.LruCache;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ReflectHelper {
    /**
     * Package prefixes that findClass tries, in HashSet iteration order, when a short name is not
     * yet registered; registerClassAs can add to it at runtime.
     */
    private static HashSet<String> packageNames;
    /**
     * Short name to class; filled by registerClassAs and also by successful prefix probes in
     * findClass, so later lookups skip the probing.
     */
    private static HashMap<String, Class<?>> classesByName;
    private static HashMap<Class<?>, String> namesByClass;
    /**
     * One resolved Method per key of class name, method name and argument count; a hit is still
     * checked against the actual argument types before use.
     */
    private static LruCache<String, Method> methodCache;
    private static LruCache<String, Constructor<?>> constructorCache;
    /**
     * Message pieces for exception texts (indexes 0, 1, 2 and 5), the suffix checked by
     * registerClassAs (index 3) and the key that selects an array's length (index 4).
     */
    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        // Packages searched when a class is looked up by its short name
        packageNames = new HashSet<>();
        packageNames.add(decode(""));
        packageNames.add(decode(""));
        packageNames.add(decode(""));
        packageNames.add(decode(""));
        packageNames.add(decode(""));
        classesByName = new HashMap<>();
        namesByClass = new HashMap<>();
        // Capacities are entry counts, because LruCache's default sizeOf counts each entry as one.
        methodCache = new LruCache<>(25);
        constructorCache = new LruCache<>(5);
    }

    /** Reverses the XOR masking applied to the string constants of this class. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters: index 7 gives 7 % 5 = 2 and uses 65, and
            // index 10 wraps to case 0 and uses 118. Applying the same pass twice restores the
            // input.
            switch (i % 5) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Registers a class under its simple name; the suffix handling is in registerClassAs.
     */
    public static String registerClass(String className) throws ClassNotFoundException {
        return registerClassAs(null, className);
    }

    /**
     * Loads className with Class.forName and records it under name, or under its simple name when
     * name is null, replacing earlier entries for either key. If loading throws
     * ClassNotFoundException, both maps stay unchanged.
     */
    public static synchronized String registerClassAs(String name, String className)
            throws ClassNotFoundException {
        // A name ending in the strings[3] suffix registers a package prefix instead of a class.
        // Its last two characters are cut and the rest joins packageNames for findClass to search.
        if (className.endsWith(strings[3])) {
            packageNames.add(className.substring(0, className.length() - 2));
            return "";
        }
        Class<?> clazz = Class.forName(className);
        if (name == null) {
            name = clazz.getSimpleName();
        }
        classesByName.put(name, clazz);
        namesByClass.put(clazz, name);
        return name;
    }

    /**
     * Returns the registered class for a short name. Otherwise it tries each package prefix in
     * turn by registering prefix plus name, and the first load that succeeds is kept in
     * classesByName. Returns null when no prefix yields the class.
     */
    private static synchronized Class<?> findClass(String name) {
        Class<?> cls = classesByName.get(name);
        if (cls != null) {
            return cls;
        }
        Iterator<String> it = packageNames.iterator();
        while (it.hasNext()) {
            // A load failure for one prefix is swallowed so that the next prefix is still tried.
            try {
                registerClass(it.next() + "" + name);
            } catch (Throwable th) {
            }
            cls = classesByName.get(name);
            if (cls != null) {
                return cls;
            }
        }
        return cls;
    }

    /**
     * Maps each argument to its runtime class and keeps null for null arguments, so the matchers
     * treat those as wildcards. Primitive arguments arrive boxed, so an int argument yields
     * Integer.class.
     */
    private static Class<?>[] toClasses(Object[] objs) {
        Class<?>[] clazz = new Class[objs.length];
        for (int i = 0; i < objs.length; i++) {
            clazz[i] = objs[i] == null ? null : objs[i].getClass();
        }
        return clazz;
    }

    /**
     * True when a boxed argument can reach a primitive parameter by Java widening. For example,
     * Integer fits int, long, float and double but not short, while boolean and char accept only
     * their own wrapper.
     */
    private static boolean isAssignableArg(Class<?> clazz, Class<?> arg) {
        return (clazz == Byte.TYPE && arg == Byte.class) || ((clazz == Short.TYPE && (arg == Short.class || arg == Byte.class)) || (clazz == Character.TYPE && arg == Character.class) || ((clazz == Integer.TYPE && (arg == Integer.class || arg == Short.class || arg == Byte.class || arg == Character.class)) || ((clazz == Long.TYPE && (arg == Long.class || arg == Integer.class || arg == Short.class || arg == Byte.class || arg == Character.class)) || ((clazz == Float.TYPE && (arg == Float.class || arg == Long.class || arg == Integer.class || arg == Short.class || arg == Byte.class || arg == Character.class)) || ((clazz == Double.TYPE && (arg == Double.class || arg == Float.class || arg == Long.class || arg == Integer.class || arg == Short.class || arg == Byte.class || arg == Character.class)) || (clazz == Boolean.TYPE && arg == Boolean.class))))));
    }

    /**
     * Fixed-arity match: the counts must be equal, and each non-null argument must either widen to
     * its primitive parameter or be assignable to it. Null arguments match any parameter.
     */
    private static boolean isArgsMatch(Class<?>[] methodClazz, Class<?>[] argClasses) {
        if (methodClazz.length != argClasses.length) {
            return false;
        }
        boolean match = true;
        for (int i = 0; i < argClasses.length; i++) {
            if (argClasses[i] != null) {
                if (!isAssignableArg(methodClazz[i], argClasses[i])) {
                    if (!methodClazz[i].isAssignableFrom(argClasses[i])) {
                        match = false;
                        break;
                    }
                } else {
                    continue;
                }
            }
        }
        return match;
    }

    /**
     * Matches a varargs call that has no trailing arguments. There must be exactly one more
     * parameter than arguments, the leading parameters must accept the arguments as in
     * isArgsMatch, and that last parameter must be an array. Parameters (String, int[]) with
     * arguments ("a") give 2 - 1 = 1 and match.
     */
    private static boolean isVarArgsMatch(Class<?>[] methodClazz, Class<?>[] argClasses) {
        if (methodClazz.length - argClasses.length != 1) {
            return false;
        }
        boolean match = true;
        for (int i = 0; i < argClasses.length; i++) {
            if (argClasses[i] != null) {
                if (!isAssignableArg(methodClazz[i], argClasses[i])) {
                    if (!methodClazz[i].isAssignableFrom(argClasses[i])) {
                        match = false;
                        break;
                    }
                } else {
                    continue;
                }
            }
        }
        if (match && methodClazz[methodClazz.length - 1].isArray()) {
            return true;
        }
        return false;
    }

    /**
     * Takes the class from the instance, or for a static call from className via findClass. It
     * then tries the cached method, a fixed-arity search over the class chain, and finally the
     * varargs candidates collected during that search. Static methods count only when instance is
     * null, and instance methods only when it is not.
     */
    private static <T> T invokeMethod(
            String className,
            Object instance,
            String method,
            Object... args
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = instance == null ? findClass(className) : instance.getClass();
        // The key leaves out argument types, so overloads of equal arity share one slot. That is
        // why a hit is re-checked below.
        String sign = cls.getName() + "" + method + "" + args.length;
        Method m1 = methodCache.get(sign);
        Class[] argTypes = toClasses(args);
        // A cached method whose static-ness or argument types do not fit falls through to the full
        // search, and the slot may then be overwritten.
        if (m1 != null) {
            boolean isStatic = (m1.getModifiers() & Modifier.STATIC) != 0;
            if (instance == null && isStatic) {
                if (isArgsMatch(m1.getParameterTypes(), argTypes)) {
                    m1.setAccessible(true);
                    // Void methods return null explicitly; otherwise the unchecked cast to T is
                    // only checked where the caller assigns the result.
                    if (m1.getReturnType() == Void.TYPE) {
                        m1.invoke(instance, args);
                        return null;
                    }
                    return (T) m1.invoke(instance, args);
                }
            } else if (!(instance == null || isStatic)) {
                if (isArgsMatch(m1.getParameterTypes(), argTypes)) {
                    m1.setAccessible(true);
                    if (m1.getReturnType() == Void.TYPE) {
                        m1.invoke(instance, args);
                        return null;
                    }
                    return (T) m1.invoke(instance, args);
                }
            }
        }
        // The list holds the class first, then each superclass up to Object, so subclass
        // declarations are seen first. Private methods inherited from a superclass are still
        // reachable through getDeclaredMethods.
        ArrayList<Class<?>> clses = new ArrayList<>();
        Class<?> cursor = cls;
        while (cursor != null) {
            clses.add(cursor);
            cursor = cursor.getSuperclass();
        }
        ArrayList<Method> varArgsMethods = new ArrayList<>();
        ArrayList<Class[]> varArgsParamTypes = new ArrayList<>();
        Iterator<Class<?>> it = clses.iterator();
        while (it.hasNext()) {
            Method[] methods = it.next().getDeclaredMethods();
            int methodCount = methods.length;
            for (int k = 0; k < methodCount; k++) {
                Method m2 = methods[k];
                boolean isStatic2 = (m2.getModifiers() & Modifier.STATIC) != 0;
                // Skips methods whose name differs or whose static-ness does not suit the call.
                if ((instance == null && !isStatic2)
                        || (instance != null && isStatic2)
                        || !m2.getName().equals(method)) {
                    continue;
                } else {
                    Class[] pts = m2.getParameterTypes();
                    // The first exact fit wins and is cached. getDeclaredMethods returns methods
                    // in no set order, so when several overloads fit, the one chosen is not
                    // defined.
                    if (isArgsMatch(pts, argTypes)) {
                        methodCache.put(sign, m2);
                        m2.setAccessible(true);
                        if (m2.getReturnType() == Void.TYPE) {
                            m2.invoke(instance, args);
                            return null;
                        }
                        return (T) m2.invoke(instance, args);
                    } else if (pts.length > 0 && pts[pts.length - 1].isArray()
                            && argTypes.length >= pts.length - 1) {
                        varArgsMethods.add(m2);
                        varArgsParamTypes.add(pts);
                    }
                }
            }
        }
        for (int i = 0; i < varArgsParamTypes.size(); i++) {
            Class[] pts = varArgsParamTypes.get(i);
            Class<?> varg = pts[pts.length - 1].getComponentType();
            // With no trailing arguments, an empty array of the component type is appended. For
            // example, ("a") for (String, int[]) becomes ("a", new int[0]).
            if (isVarArgsMatch(pts, argTypes)) {
                Object[] varGs = new Object[args.length + 1];
                System.arraycopy(args, 0, varGs, 0, args.length);
                varGs[args.length] = Array.newInstance(varg, 0);
                Method m2 = varArgsMethods.get(i);
                m2.setAccessible(true);
                if (m2.getReturnType() == Void.TYPE) {
                    m2.invoke(instance, varGs);
                    return null;
                }
                return (T) m2.invoke(instance, varGs);
            } else {
                // Otherwise every trailing argument must be exactly the component type or widen to
                // it, and a null is allowed only when the component is not primitive.
                boolean canCombine = true;
                for (int j = pts.length - 1; j < argTypes.length; j++) {
                    if (argTypes[j] == null ? varg.isPrimitive() : !(argTypes[j].equals(varg) || isAssignableArg(varg, argTypes[j]))) {
                        canCombine = false;
                        break;
                    }
                }
                if (canCombine) {
                    // Packs the trailing arguments into one array. For (String, int[]) with ("a",
                    // 1, 2), the length is 3 - 2 + 1 = 2 and args[1] and args[2] are stored, so
                    // the call becomes ("a", {1, 2}); Array.set unboxes each Integer into the int
                    // array.
                    Object varGs = Array.newInstance(
                            varg, argTypes.length - pts.length + 1);
                    for (int j2 = 0; j2 < argTypes.length - pts.length + 1; j2++) {
                        Array.set(varGs, j2, args[pts.length - 1 + j2]);
                    }
                    Object[] trimedArgs = new Object[pts.length];
                    System.arraycopy(args, 0, trimedArgs, 0, pts.length - 1);
                    trimedArgs[pts.length - 1] = varGs;
                    Method m2 = varArgsMethods.get(i);
                    m2.setAccessible(true);
                    if (m2.getReturnType() == Void.TYPE) {
                        m2.invoke(instance, trimedArgs);
                        return null;
                    }
                    return (T) m2.invoke(instance, trimedArgs);
                }
            }
        }
        // Reached when no cached, fixed-arity or varargs candidate fits.
        throw new NoSuchMethodException(
                strings[1] + instance.getClass() + strings[5] + method);
    }

    /**
     * Invokes a method by name on instance. NoSuchMethodException passes through as is. Any other
     * failure, including one thrown by the target and carried by InvocationTargetException, is
     * rethrown as a Throwable that names the class and method and keeps the original as its cause.
     */
    public static <T> T callMethod(
            Object instance,
            String method,
            Object... args
    ) throws Throwable {
        try {
            return invokeMethod(null, instance, method, args);
        } catch (Throwable e) {
            if (e instanceof NoSuchMethodException) {
                throw e;
            }
            throw new Throwable(
                    strings[1] + instance.getClass() + strings[5] + method,
                    e);
        }
    }

    /**
     * Reads a static field of a class looked up by short name. NoSuchFieldException passes
     * through, and other failures are wrapped with the class and field names.
     */
    public static <T> T getStaticField(String clsName, String fieldName) throws Throwable {
        try {
            return findStaticField(clsName, fieldName);
        } catch (Throwable e) {
            if (e instanceof NoSuchFieldException) {
                throw e;
            }
            throw new Throwable(
                    strings[1] + clsName + strings[0] + fieldName,
                    e);
        }
    }

    /**
     * Searches from the named class up through its superclasses and returns the first static field
     * with this name. A same-named instance field in a subclass is skipped and the search
     * continues upward.
     */
    private static <T> T findStaticField(String clsName, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Class<?>> clses = new ArrayList<>();
        Class<?> cursor = findClass(clsName);
        while (cursor != null) {
            clses.add(cursor);
            cursor = cursor.getSuperclass();
        }
        Iterator<Class<?>> it = clses.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            Field field = null;
            // getDeclaredField throws when the field is absent; the exception is dropped so the
            // next superclass is tried.
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (Throwable th) {
            }
            if (field != null && (field.getModifiers() & Modifier.STATIC) != 0) {
                field.setAccessible(true);
                // A null receiver is what Field.get takes for a static field.
                return (T) field.get(null);
            }
        }
        throw new NoSuchFieldException(
                strings[1] + clsName + strings[0] + fieldName);
    }

    /**
     * Same error rules as getStaticField, but the wrapped message also includes the value being
     * written.
     */
    public static void setStaticField(String clsName, String fieldName, Object value) throws Throwable {
        try {
            setStaticFieldValue(clsName, fieldName, value);
        } catch (Throwable e) {
            if (e instanceof NoSuchFieldException) {
                throw e;
            }
            throw new Throwable(
                    strings[1]
                            + clsName
                            + strings[0]
                            + fieldName
                            + strings[2]
                            + value,
                    e);
        }
    }

    /**
     * Uses the same upward search as findStaticField and writes value into the first static match.
     * Field.set throws IllegalArgumentException when the value cannot be converted to the field's
     * type, and setStaticField wraps that exception.
     */
    private static void setStaticFieldValue(String clsName, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Class<?>> clses = new ArrayList<>();
        Class<?> cursor = findClass(clsName);
        while (cursor != null) {
            clses.add(cursor);
            cursor = cursor.getSuperclass();
        }
        Iterator<Class<?>> it = clses.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            Field field = null;
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (Throwable th) {
            }
            if (field != null && (field.getModifiers() & Modifier.STATIC) != 0) {
                field.setAccessible(true);
                field.set(null, value);
                return;
            }
        }
        throw new NoSuchFieldException(
                strings[1]
                        + clsName
                        + strings[0]
                        + fieldName
                        + strings[2]
                        + value);
    }

    /**
     * Reads an instance field or, when instance is an array, an element or its length. Errors
     * follow the same pass-through and wrapping rules as callMethod.
     */
    public static <T> T getField(Object instance, String field) throws Throwable {
        try {
            return readField(instance, field);
        } catch (Throwable e) {
            if (e instanceof NoSuchFieldException) {
                throw e;
            }
            throw new Throwable(
                    strings[1] + instance.getClass() + strings[0] + field,
                    e);
        }
    }

    /**
     * Arrays are handled first because they declare no fields. Otherwise the first non-static
     * field with this name, starting from the runtime class, is read, so a subclass field hides a
     * same-named superclass field.
     */
    private static <T> T readField(Object instance, String field)
            throws IllegalAccessException, NoSuchFieldException {
        if (instance.getClass().isArray()) {
            return (T) getArrayElement(instance, field);
        }
        ArrayList<Class<?>> clses = new ArrayList<>();
        Class<?> cursor = instance.getClass();
        while (cursor != null) {
            clses.add(cursor);
            cursor = cursor.getSuperclass();
        }
        Iterator<Class<?>> it = clses.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            Field field2 = null;
            try {
                field2 = cls.getDeclaredField(field);
            } catch (Throwable th) {
            }
            if (field2 != null && (field2.getModifiers() & Modifier.STATIC) == 0) {
                field2.setAccessible(true);
                return (T) field2.get(instance);
            }
        }
        throw new NoSuchFieldException(
                strings[1] + instance.getClass() + strings[0] + field);
    }

    /**
     * Returns the length boxed as Integer when index equals strings[4]. Otherwise the characters
     * between the first and the last are parsed as a position: a four-character key with 12 inside
     * reads element 12.
     */
    private static Object getArrayElement(Object instance, String index)
            throws NoSuchFieldException {
        if (strings[4].equals(index)) {
            return Integer.valueOf(Array.getLength(instance));
        }
        if (index.startsWith("")
                && index.endsWith("")) {
            int idx = -1;
            try {
                idx = Integer.parseInt(index.substring(1, index.length() - 1));
            } catch (Throwable th) {
            }
            // -1 marks a failed parse, so a parsed index of -1 is reported as missing too. Any
            // other out-of-range index makes Array.get throw, and getField wraps that.
            if (idx != -1) {
                return Array.get(instance, idx);
            }
        }
        throw new NoSuchFieldException(
                strings[1] + instance.getClass() + strings[0] + index);
    }

    /**
     * Writes an instance field or array element by name, with the same error rules as
     * setStaticField but naming the instance's class.
     */
    public static void setField(
            Object instance,
            String fieldName,
            Object value
    ) throws Throwable {
        try {
            writeField(instance, fieldName, value);
        } catch (Throwable e) {
            if (e instanceof NoSuchFieldException) {
                throw e;
            }
            throw new Throwable(
                    strings[1]
                            + instance.getClass()
                            + strings[0]
                            + fieldName
                            + strings[2]
                            + value,
                    e);
        }
    }

    /**
     * Mirrors readField for writes: arrays go to setArrayElement, and otherwise the first
     * non-static field found up the chain receives value.
     */
    private static void writeField(
            Object instance,
            String fieldName,
            Object value
    ) throws IllegalAccessException, NoSuchFieldException {
        if (instance.getClass().isArray()) {
            setArrayElement(instance, fieldName, value);
            return;
        }
        ArrayList<Class<?>> clses = new ArrayList<>();
        Class<?> cursor = instance.getClass();
        while (cursor != null) {
            clses.add(cursor);
            cursor = cursor.getSuperclass();
        }
        Iterator<Class<?>> it = clses.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            Field field = null;
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (Throwable th) {
            }
            if (field != null && (field.getModifiers() & Modifier.STATIC) == 0) {
                field.setAccessible(true);
                field.set(instance, value);
                return;
            }
        }
        throw new NoSuchFieldException(
                strings[1]
                        + instance.getClass()
                        + strings[0]
                        + fieldName
                        + strings[2]
                        + value);
    }

    /**
     * Parses the index as getArrayElement does and strips leading characters from the array's
     * class name to get its element type name. It then stores value only when it fits that element
     * type. A bad index or a value that fits no branch ends in NoSuchFieldException.
     */
    private static void setArrayElement(
            Object instance,
            String index,
            Object value
    ) throws NoSuchFieldException {
        if (index.startsWith("")
                && index.endsWith("")) {
            int idx = -1;
            try {
                idx = Integer.parseInt(index.substring(1, index.length() - 1));
            } catch (Throwable th) {
            }
            if (idx != -1) {
                String cls = instance.getClass().getName();
                while (cls.startsWith("")) {
                    cls = cls.substring(1);
                }
                // A null value has no class, so it skips every primitive branch and can only reach
                // the last one.
                Class<?> valueCls = value == null ? null : value.getClass();
                // Widen the boxed value to the array's component type before storing it
                if ("".equals(cls)) {
                    if (valueCls == Byte.class) {
                        Array.set(instance, idx, value);
                        return;
                    }
                } else if ("".equals(cls)) {
                    // Each primitive branch accepts only the wrappers that widen to that type and
                    // converts them to its own wrapper; a Byte value 3 here becomes Short 3.
                    Object newValue = null;
                    if (valueCls == Short.class) {
                        newValue = value;
                    } else if (valueCls == Byte.class) {
                        newValue = Short.valueOf(((Byte) value).byteValue());
                    }
                    if (newValue != null) {
                        Array.set(instance, idx, newValue);
                        return;
                    }
                } else if ("".equals(cls)) {
                    Object newValue = null;
                    if (valueCls == Integer.class) {
                        newValue = value;
                    } else if (valueCls == Short.class) {
                        newValue = Integer.valueOf(((Short) value).shortValue());
                    } else if (valueCls == Byte.class) {
                        newValue = Integer.valueOf(((Byte) value).byteValue());
                    }
                    if (newValue != null) {
                        Array.set(instance, idx, newValue);
                        return;
                    }
                } else if ("".equals(cls)) {
                    Object newValue = null;
                    if (valueCls == Long.class) {
                        newValue = value;
                    } else if (valueCls == Integer.class) {
                        newValue = Long.valueOf(((Integer) value).intValue());
                    } else if (valueCls == Short.class) {
                        newValue = Long.valueOf(((Short) value).shortValue());
                    } else if (valueCls == Byte.class) {
                        newValue = Long.valueOf(((Byte) value).byteValue());
                    }
                    if (newValue != null) {
                        Array.set(instance, idx, newValue);
                        return;
                    }
                } else if ("".equals(cls)) {
                    Object newValue = null;
                    if (valueCls == Float.class) {
                        newValue = value;
                    } else if (valueCls == Long.class) {
                        // Converting long to float can round large values, just as Java's own
                        // widening does.
                        newValue = Float.valueOf(((Long) value).longValue());
                    } else if (valueCls == Integer.class) {
                        newValue = Float.valueOf(((Integer) value).intValue());
                    } else if (valueCls == Short.class) {
                        newValue = Float.valueOf(((Short) value).shortValue());
                    } else if (valueCls == Byte.class) {
                        newValue = Float.valueOf(((Byte) value).byteValue());
                    }
                    if (newValue != null) {
                        Array.set(instance, idx, newValue);
                        return;
                    }
                } else if ("".equals(cls)) {
                    Object newValue = null;
                    if (valueCls == Double.class) {
                        newValue = value;
                    } else if (valueCls == Float.class) {
                        newValue = Double.valueOf(((Float) value).floatValue());
                    } else if (valueCls == Long.class) {
                        newValue = Double.valueOf(((Long) value).longValue());
                    } else if (valueCls == Integer.class) {
                        newValue = Double.valueOf(((Integer) value).intValue());
                    } else if (valueCls == Short.class) {
                        newValue = Double.valueOf(((Short) value).shortValue());
                    } else if (valueCls == Byte.class) {
                        newValue = Double.valueOf(((Byte) value).byteValue());
                    }
                    if (newValue != null) {
                        Array.set(instance, idx, newValue);
                        return;
                    }
                } else if ("".equals(cls)) {
                    if (valueCls == Boolean.class) {
                        Array.set(instance, idx, value);
                        return;
                    }
                } else if ("".equals(cls)) {
                    if (valueCls == Character.class) {
                        Array.set(instance, idx, value);
                        return;
                    }
                } else if (valueCls == null || cls.equals(valueCls.getName())) {
                    Array.set(instance, idx, value);
                    return;
                }
            }
        }
        throw new NoSuchFieldException(
                strings[1]
                        + instance.getClass()
                        + strings[0]
                        + index
                        + strings[2]
                        + value);
    }
}
