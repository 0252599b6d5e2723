/*
 * Copies values from a JSONObject into an object's fields by reflection, matching keys to field
 * names either as they are or upper-cased. Both public entry points share one walk over the class
 * and all its superclasses. Each eligible field is looked up in the JSON and converted according
 * to its declared type. Supported types are String, the four numeric types and boolean, primitive
 * or boxed.
 */
package com.norroren.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过反射把JSONObject的值填入bean的字段
 */
public class ReflectionUtil {

	/**
	 * 按字段名取json中的值赋给obj（含父类）的同名字段。
	 * 只处理String、int、long、double、float、boolean及其包装类型的非static、非final字段；
	 * json中没有或为null的键、excludes中的字段名保持原值。
	 */
	public static void reflectionJson2Obj(Object obj, JSONObject json, String[] excludes)
			throws JSONException, IllegalAccessException {
		fill(obj, json, excludes, false);
	}

	/**
	 * 同reflectionJson2Obj，但json的键是字段名的大写形式，如字段user_id对应键USER_ID。
	 */
	public static void setJsonObjData(Object obj, JSONObject json, String[] excludes)
			throws JSONException, IllegalAccessException {
		fill(obj, json, excludes, true);
	}

	private static void fill(Object obj, JSONObject json, String[] excludes, boolean upperCase)
			throws JSONException, IllegalAccessException {
		// A null excludes array skips nothing. Names are compared exactly and apply at every level
		// of the hierarchy.
		List<String> excludeList = excludes == null ? Collections.<String>emptyList() : Arrays.asList(excludes);
		// The walk stops before Object, so inherited fields are filled as well. A superclass field
		// hidden by a same-named subclass field is set from the same key as well.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
						|| excludeList.contains(field.getName())) {
					continue;
				}
				// Locale.US keeps the upper-casing independent of the device locale; for example,
				// nickName becomes NICKNAME.
				String key = upperCase ? field.getName().toUpperCase(Locale.US) : field.getName();
				// Missing keys and JSON null leave the field's current value untouched.
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				Class<?> type = field.getType();
				// Needed so that private fields can be written.
				field.setAccessible(true);
				if (type == String.class) {
					field.set(obj, json.getString(key));
				} else if (type == int.class || type == Integer.class) {
					// The typed getters throw JSONException when a value can't be converted.
					// Fields already set earlier in the walk keep their new values.
					field.set(obj, json.getInt(key));
				} else if (type == long.class || type == Long.class) {
					field.set(obj, json.getLong(key));
				} else if (type == double.class || type == Double.class) {
					field.set(obj, json.getDouble(key));
				} else if (type == float.class || type == Float.class) {
					// A float is read as a double and then narrowed.
					field.set(obj, (float) json.getDouble(key));
				} else if (type == boolean.class || type == Boolean.class) {
					// Fields of any other type are passed over without error.
					field.set(obj, json.getBoolean(key));
				}
			}
		}
	}
}
