package com.evladex.lifeline.collector.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * The middle 16 of the 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes.
	 */
	public static String md5str16(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return bcd2Str(digest).substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Packs two hex digits a byte, e.g. "0a1b" gives 0x0A, 0x1B.
	 */
	public static byte[] str2bcd(String hex) {
		byte[] rtn = new byte[hex.length() / 2];
		for (int i = 0; i < rtn.length; i++) {
			rtn[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return rtn;
	}

	/**
	 * Unpacks each byte into two lower-case hex digits, the reverse of str2bcd.
	 */
	public static String bcd2Str(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xFF));
		}
		return builder.toString();
	}

	/**
	 * UTF-8 bytes of the text; null gives no bytes.
	 */
	public static byte[] convertToBytes(String text) {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	public static String convertFromBytes(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
