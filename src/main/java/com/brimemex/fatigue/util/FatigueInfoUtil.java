/*
 * Converts anti-addiction info to and from JSON using one Gson instance created once for the
 * class.
 */
package com.brimemex.fatigue.util;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.google.gson.Gson;

/**
 * 防沉迷信息与 json 的转换
 */
public class FatigueInfoUtil {
	private static final Gson GSON = new Gson();

	public static String toJsonString(FatigueManageBaseInfo info) {
		return GSON.toJson(info);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}
}
