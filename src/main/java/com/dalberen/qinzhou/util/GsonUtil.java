/*
 * Wraps one shared Gson instance for converting objects to JSON and back; the Type overloads let
 * callers keep generic element types.
 */
package com.dalberen.qinzhou.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
	private static final Gson GSON = new Gson();

	public static String objectToJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T jsonToList(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static List<?> jsonToList(String json) {
		// With a raw List the elements take Gson's defaults: JSON objects become maps and numbers
		// become Double.
		return GSON.fromJson(json, List.class);
	}

	public static <T extends Map<?, ?>> T jsonToMap(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
