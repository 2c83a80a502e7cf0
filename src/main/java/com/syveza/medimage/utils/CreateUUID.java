/*
 * Returns a new random version 4 UUID as its 36-character hyphenated string.
 */
package com.syveza.medimage.utils;

import java.util.UUID;

/**
 * 生成随机UUID字符串
 */
public class CreateUUID {
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
