package com.cylalix.wireless.yc.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringUtil {
	/**
	 * True for null or "" (the text "null" is not empty).
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	/**
	 * True when the text is one or more digits 0-9.
	 */
	public static boolean isNumeric(String str) {
		// The empty text is false, because + needs at least one digit. Only ASCII digits count,
		// and null throws NullPointerException.
		return str.matches("[0-9]+");
	}

	/**
	 * True when the text holds no Chinese character.
	 */
	public static boolean isNoChinese(String str) {
		// Only the range U+4E00..U+9FA5 counts; Chinese punctuation such as ， does not. Null
		// throws NullPointerException.
		return !str.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * MD5 of the UTF-8 text, as 32 lower-case hex digits.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff" and
				// never as a negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a version text such as "1.2"; 0 when it is not a number.
	 */
	public static float stringToFloag(String str) {
		try {
			// Null and text such as "1.2.3" both end in the catch and give 0.
			return Float.parseFloat(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The phone number for the "phone=" parameter of outside web pages. The real transform is not
	 * known and nothing in this project reads the value back, so this is only the plainest
	 * reversible encoding: URL-safe Base64 (no padding, no line breaks) of the UTF-8 text. No key,
	 * no secrecy.
	 */
	public static String encryption(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
