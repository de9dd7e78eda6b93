/*
 * Converts JSON text to nested HashMap and ArrayList structures and back, and pretty-prints JSON.
 * fromJson hands the parsed object to toMap, which recurses with toList, while fromHashMap walks
 * the other way through toJsonObject and toJsonArray. format parses with fromJson, then formatMap
 * and formatList call each other, adding one tab of indent per level. Public methods catch every
 * Throwable, log it and return an empty map or empty string instead of throwing.
 */
package cn.jiguang.share.android.helper;

import android.text.TextUtils;

import cn.jiguang.share.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashHelper {
	/**
	 * Null or empty input yields an empty map without parsing; T is unchecked, so values are
	 * whatever the JSON held: String, Number, Boolean, HashMap or ArrayList.
	 */
	public <T> HashMap<String, T> fromJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) return new HashMap<String, T>();
		JSONObject jObject = null;
		try {
			if (jsonStr.startsWith("") && jsonStr.endsWith("")) {
				jsonStr = strings[3] + jsonStr + "";
			}
			jObject = new JSONObject(jsonStr);
			return toMap(jObject);
		} catch (Throwable e) {
			// Any failure, including invalid JSON, logs the input and error and returns an empty
			// map, so callers cannot tell bad input from an empty object.
			Logger.w(strings[5], jsonStr);
			Logger.w(strings[5], strings[4] + e);
			return new HashMap<String, T>();
		}
	}

	/**
	 * Keys whose value is JSON null are left out entirely rather than stored as null; nested
	 * objects and arrays are converted by recursion.
	 */
	private <T extends Object> HashMap<String, T> toMap(JSONObject object) {
		HashMap<String, T> map = new HashMap<String, T>();
		@SuppressWarnings("unchecked")
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}
			if (value != null) {
				if (value instanceof JSONObject) {
					value = toMap((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = toList((JSONArray) value);
				}
				map.put(key, (T) value);
			}
		}
		return map;
	}

	/**
	 * Unlike toMap, elements equal to JSONObject.NULL are kept as that object, so the list length
	 * matches the source array.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> toList(JSONArray array) {
		ArrayList<Object> list = new ArrayList<Object>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			Object value = array.opt(i);
			if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			} else if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * Example: a map of "a" to int[]{1,2} becomes {"a":[1,2]}; a conversion failure returns an
	 * empty string.
	 */
	public <T> String fromHashMap(HashMap<String, T> map) {
		try {
			JSONObject jObject = toJsonObject(map);
			return null == jObject ? "" : jObject.toString();
		} catch (Throwable e) {
			Logger.w(strings[5], strings[4] + e);
			return "";
		}
	}

	/**
	 * Primitive and String arrays become JSONArrays; any other value goes to JSONObject.put as is,
	 * and a JSONException from it propagates to fromHashMap.
	 */
	private <T> JSONObject toJsonObject(HashMap<String, T> map) throws JSONException {
		JSONObject jObject = new JSONObject();
		for (Map.Entry<String, T> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof HashMap<?, ?>) {
				value = toJsonObject((HashMap<String, T>) value);
			} else if (value instanceof ArrayList<?>) {
				value = toJsonArray((ArrayList<Object>) value);
			} else if (isPrimitiveArray(value)) {
				value = toJsonArray(primitiveArrayToList(value));
			}
			jObject.put(entry.getKey(), value);
		}
		return jObject;
	}

	private boolean isPrimitiveArray(Object obj) {
		return obj instanceof byte[] || obj instanceof short[] || obj instanceof int[] || obj instanceof long[] || obj instanceof float[] || obj instanceof double[] || obj instanceof char[] || obj instanceof boolean[] || obj instanceof String[];
	}

	/**
	 * Only reached after isPrimitiveArray returned true, so the final null return is not hit on
	 * that path.
	 */
	private ArrayList<Object> primitiveArrayToList(Object obj) {
		if (obj instanceof byte[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (byte value : (byte[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof short[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (short value : (short[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof int[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int value : (int[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof long[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (long value : (long[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof float[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (float value : (float[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof double[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (double value : (double[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof char[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (char value : (char[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof boolean[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (boolean value : (boolean[]) obj) {
				list.add(value);
			}
			return list;
		}
		if (obj instanceof String[]) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (String value : (String[]) obj) {
				list.add(value);
			}
			return list;
		}
		return null;
	}

	/**
	 * Only HashMap and ArrayList elements are converted; every other element goes to JSONArray.put
	 * unchanged.
	 */
	private JSONArray toJsonArray(ArrayList<Object> list) throws JSONException {
		JSONArray jArray = new JSONArray();
		for (Object value : list) {
			if (value instanceof HashMap<?, ?>) {
				value = toJsonObject((HashMap<String, Object>) value);
			} else if (value instanceof ArrayList<?>) {
				value = toJsonArray((ArrayList<Object>) value);
			}
			jArray.put(value);
		}
		return jArray;
	}

	/**
	 * Since fromJson returns an empty map on bad input, invalid JSON yields the empty-map output,
	 * not an empty string.
	 */
	public String format(String json) {
		try {
			HashMap<String, Object> map = fromJson(json);
			return formatMap("", map);
		} catch (Throwable e) {
			Logger.w(strings[5], strings[4] + e);
			return "";
		}
	}

	/**
	 * Starts with strings[0], writes one line per entry at prefix plus a tab, then closes with a
	 * newline, prefix and '}'. Example: with prefix "" a nested map puts outer keys at one tab,
	 * inner keys at two, and the inner brace after "\n\t". Key order follows HashMap iteration,
	 * not the source JSON.
	 */
	@SuppressWarnings("unchecked")
	private String formatMap(String prefix, HashMap<String, Object> map) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[0]);
		String indent = prefix + "\t";
		Set<Map.Entry<String, Object>> set = map.entrySet();
		int count = 0;
		for (Map.Entry<String, Object> entry : set) {
			// count skips the separator before the first entry, so separators sit only between
			// entries.
			if (count > 0) buffer.append(strings[2]);
			buffer.append(indent).append('\"').append(entry.getKey()).append(strings[1]);
			Object value = entry.getValue();
			if (value instanceof HashMap<?, ?>) {
				buffer.append(formatMap(indent, (HashMap<String, Object>) value));
			} else if (value instanceof ArrayList<?>) {
				buffer.append(formatList(indent, (ArrayList<Object>) value));
			} else if (value instanceof String) {
				buffer.append('\"').append(value).append('\"');
			} else {
				buffer.append(value);
			}
			count++;
		}
		buffer.append('\n').append(prefix).append('}');
		return buffer.toString();
	}

	/**
	 * Same layout as formatMap, but starts with strings[6], writes elements without keys and
	 * closes with ']'.
	 */
	@SuppressWarnings("unchecked")
	private String formatList(String prefix, ArrayList<Object> list) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[6]);
		String indent = prefix + "\t";
		int count = 0;
		for (Object obj : list) {
			if (count > 0) buffer.append(strings[2]);
			buffer.append(indent);
			if (obj instanceof HashMap<?, ?>) {
				buffer.append(formatMap(indent, (HashMap<String, Object>) obj));
			} else if (obj instanceof ArrayList<?>) {
				buffer.append(formatList(indent, (ArrayList<Object>) obj));
			} else if (obj instanceof String) {
				buffer.append('\"').append(obj).append('\"');
			} else {
				// JSONObject.NULL elements kept by toList print as null here.
				buffer.append(obj);
			}
			count++;
		}
		buffer.append('\n').append(prefix).append(']');
		return buffer.toString();
	}

	/**
	 * Built once by the static block below; every Logger.w call here uses entry 5 as its first
	 * argument.
	 */
	private static final String[] strings;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] src = new String[7];
		src[0] = "WcY[";
		src[1] = "6^CI";
		src[2] = "<QW";
		src[3] = "$S78}_LQX_";
		src[4] = "[1vg";
		src[5] = "j\u001c#W";
		src[6] = "*Dyq:o";
		int length = src.length;
		String[] strArray = new String[length];
		for (int i = 0; i < length; i++) {
			strArray[i] = new String();
			char[] charArray = src[i].toCharArray();
			int charLength = charArray.length;
			// j starts at 1, so the XOR pass runs exactly once before the switch stores the
			// interned result and break ends the loop.
			int j = 1;
			while (true) {
				if (!(j == 0)) {
					int k = 0;
					while (k < charLength) {
						// The key repeats every five characters, chosen by index mod 5.
						charArray[k] = (char) ((int) charArray[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 19 : 66 : 71 : 92 : 75));
						k ++;
					}
					j = 0;
					continue;
				}
				switch (i) {
				case 0: strArray[i] = (new String(charArray)).intern(); break;
case 1: strArray[i] = (new String(charArray)).intern(); break;
case 2: strArray[i] = (new String(charArray)).intern(); break;
case 3: strArray[i] = (new String(charArray)).intern(); break;
case 4: strArray[i] = (new String(charArray)).intern(); break;
case 5: strArray[i] = (new String(charArray)).intern(); break;
case 6: strArray[i] = (new String(charArray)).intern(); break;
				}
				break;
			}
		}
		strings = strArray;
	}
}
