/*
 * Converts between JSON text and nested HashMap/ArrayList structures, and renders such structures
 * as tab-indented text. fromJson parses into a JSONObject and then walks it with jsonObjectToMap
 * and jsonArrayToList, which call each other for nested objects and arrays. fromMap goes the other
 * way through mapToJsonObject and listToJsonArray, first turning primitive and String arrays into
 * lists. format reparses with fromJson and then walks the result with formatMap and formatList.
 * The public methods catch every Throwable and return an empty map or empty string instead of
 * throwing.
 */
package cn.jiguang.share.android.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * parsing JsonArray into List<?>
     */
    private ArrayList<Object> jsonArrayToList(JSONArray array) {
        // Nested objects and arrays are converted recursively; JSONObject.NULL elements are not
        // replaced, so they stay in the list as that sentinel object.
        ArrayList<Object> list = new ArrayList<Object>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * parsing JSONObject into Map<String, Object>
     */
    private <T> HashMap<String, T> jsonObjectToMap(JSONObject json) {
        // Keys whose value is missing or JSONObject.NULL are left out entirely, so
        // {"a":null,"b":1} yields a map holding only "b". The cast to T is unchecked, so a wrong T
        // only fails where the caller reads a value.
        HashMap<String, T> map = new HashMap<String, T>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (JSONObject.NULL.equals(value)) {
                value = null;
            }
            if (value != null) {
                if (value instanceof JSONObject) {
                    value = jsonObjectToMap((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = jsonArrayToList((JSONArray) value);
                }
                map.put(key, (T) value);
            }
        }
        return map;
    }

    /**
     * parsing Json into Map<String, Object>
     */
    public <T> HashMap<String, T> fromJson(String json) {
        // A null or empty input gives a new empty map without parsing.
        if (TextUtils.isEmpty(json)) {
            return new HashMap<String, T>();
        }
        try {
            if (json.startsWith("") && json.endsWith("")) {
                json = strings[3] + json + "";
            }

            // A parse failure lands in the catch below and also yields an empty map, so callers
            // cannot tell malformed input from empty input.
            JSONObject jsonObject = new JSONObject(json);
            return jsonObjectToMap(jsonObject);
        } catch (Throwable e) {
            return new HashMap<String, T>();
        }
    }
    
    /**
     * To convert a map into JSONObject
     */
    private <T> JSONObject mapToJsonObject(Map<String, T> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        Set<Map.Entry<String, T>> entrySet = map.entrySet();

        // Only HashMap (and its subclasses) and ArrayList values are converted recursively; other
        // Map or List types are handed to put unchanged.
        for (Iterator<Map.Entry<String, T>> iterator = entrySet.iterator(); iterator.hasNext();) {
            Map.Entry<String, T> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof HashMap) {
                value = mapToJsonObject((Map<String, T>) value);
            } else if (value instanceof ArrayList) {
                value = listToJsonArray((ArrayList<Object>) value);
            } else if (isPrimitiveArray(value)) {
                ArrayList<?> list = primitiveArrayToList(value);
                value = listToJsonArray((ArrayList<Object>) list);
            }

            jsonObject.put(entry.getKey(), value);
        }
        return jsonObject;
    }
    
    private boolean isPrimitiveArray(Object object) {
        // Covers the eight primitive array types plus String[], matching exactly the branches of
        // primitiveArrayToList.
        return object instanceof byte[] || object instanceof short[]
                || object instanceof int[] || object instanceof long[]
                || object instanceof float[] || object instanceof double[]
                || object instanceof char[] || object instanceof boolean[]
                || object instanceof String[];
    }
    
    /**
     * Boxes each element into a list of the matching wrapper type. The trailing null return is not
     * reached from mapToJsonObject, because that caller checks isPrimitiveArray first.
     */
    private ArrayList<?> primitiveArrayToList(Object array) {
        if (array instanceof byte[]) {
            ArrayList<Byte> list = new ArrayList<Byte>();
            for (byte i : (byte[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof short[]) {
            ArrayList<Short> list = new ArrayList<Short>();
            for (short i : (short[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof int[]) {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i : (int[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof long[]) {
            ArrayList<Long> list = new ArrayList<Long>();
            for (long i : (long[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof float[]) {
            ArrayList<Float> list = new ArrayList<Float>();
            for (float i : (float[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof double[]) {
            ArrayList<Double> list = new ArrayList<Double>();
            for (double i : (double[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof char[]) {
            ArrayList<Character> list = new ArrayList<Character>();
            for (char i : (char[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof boolean[]) {
            ArrayList<Boolean> list = new ArrayList<Boolean>();
            for (boolean i : (boolean[]) array) {
                list.add(i);
            }
            return list;
        }
        if (array instanceof String[]) {
            ArrayList<String> list = new ArrayList<String>();
            for (String i : (String[]) array) {
                list.add(i);
            }
            return list;
        }
        return null;
    }

    /**
     * parsing list into JsonArray
     */
    private JSONArray listToJsonArray(ArrayList<Object> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Unlike mapToJsonObject, arrays inside a list are not converted and go to put as they
        // are.
        for (Object value : list) {
            if (value instanceof HashMap) {
                value = mapToJsonObject((HashMap<String, Object>) value);
            } else if (value instanceof ArrayList) {
                value = listToJsonArray((ArrayList<Object>) value);
            }
            jsonArray.put(value);
        }
        return jsonArray;
    }

    /**
     * parsing map into Json
     */
    public <T> String fromMap(Map<String, T> map) {
        // A null map causes a NullPointerException on entrySet, which is caught and turned into an
        // empty string, like any JSONException.
        try {
            JSONObject jsonObject = mapToJsonObject(map);
            return (jsonObject == null) ? "" : jsonObject.toString();

        } catch (Throwable e) {
            return "";
        }
    }
    
    /**
     * Format json
     */
    public String format(String json) {
        try {
            // fromJson already turns bad input into an empty map, so unparsable text still renders
            // as an empty map: the opening text, a newline and a closing brace.
            HashMap<String, Object> map = fromJson(json);
            return formatMap("", map);
        } catch (Throwable e) {
            return "";
        }
    }
    
    /**
     * Format map
     */
    private String formatMap(String prefix, HashMap<String, Object> map) {
        // Each entry goes on a line indented one tab deeper than prefix. Entries after the first
        // are preceded by strings[2], and each key is quoted and followed by strings[0]. With
        // prefix "", entries get one tab, a nested map's entries two, and the nested closing brace
        // one. Entry order follows HashMap iteration, not the input order. String values are
        // wrapped in quotes without escaping.
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        String indent = prefix + "\t";
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (i > 0) {
                sb.append(strings[2]);
            }
            sb.append(indent).append('"').append(entry.getKey()).append(strings[0]);
            Object value = entry.getValue();
            if (value instanceof HashMap) {
                sb.append(formatMap(indent, (HashMap<String, Object>) value));
            } else if (value instanceof ArrayList) {
                sb.append(formatList(indent, (ArrayList<Object>) value));
            } else if (value instanceof String) {
                sb.append('"').append(value).append('"');
            } else {
                sb.append(value);
            }
            i++;
        }
        sb.append('\n').append(prefix).append('}');
        return sb.toString();
    }

    /**
     * Format list
     */
    private String formatList(String prefix, ArrayList<Object> list) {
        // Same layout as formatMap, but each element is written after the indent without a key,
        // and the list closes with ']' on a line at prefix.
        StringBuffer sb = new StringBuffer();
        sb.append(strings[4]);
        String indent = prefix + "\t";
        int i = 0;
        for (Object value : list) {
            if (i > 0) {
                sb.append(strings[2]);
            }
            sb.append(indent);
            if (value instanceof HashMap) {
                sb.append(formatMap(indent, (HashMap<String, Object>) value));
            } else if (value instanceof ArrayList) {
                sb.append(formatList(indent, (ArrayList<Object>) value));
            } else if (value instanceof String) {
                sb.append('"').append(value).append('"');
            } else {
                sb.append(value);
            }
            i++;
        }
        sb.append('\n').append(prefix).append(']');
        return sb.toString();
    }

    /**
     * Holds the separators, brackets and prefix used above (0 after a key, 1 opens a map, 2
     * between items, 3 in fromJson, 4 opens a list). The static initializer fills it when the
     * class loads, before any method can run.
     */
    private final static String[] strings;

    // decodes the obfuscated string table
    static {
        // Each character is XORed with a key chosen by its position mod 5, and the keys repeat
        // every five characters. Output index i comes from encoded[i], so the order of this array
        // fixes the indices used above.
        String[] encoded = { "", "", "", "", "" };
        String[] str = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ ((pos % 5) == 3 ? 111
                        : (pos % 5) == 2 ? 63 : (pos % 5) == 1 ? 114
                        : (pos % 5) == 0 ? 2 : 1));
            }
            str[index] = new String(chars).intern();
        }
        strings = str;
    }

}
