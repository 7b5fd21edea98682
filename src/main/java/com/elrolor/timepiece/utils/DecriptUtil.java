/*
 * Hashes the UTF-8 bytes of text with SHA-1 or MD5 and writes each digest byte as two lowercase
 * hex digits, so SHA-1 yields 40 characters and MD5 yields 32.
 */
package com.elrolor.timepiece.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：文本 UTF-8 字节的摘要，小写十六进制。
 */
public class DecriptUtil {

	public static String SHA1(String text) {
		return digest("SHA-1", text);
	}

	public static String MD5(String text) {
		return digest("MD5", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(
					text.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints a negative byte as its unsigned value, so -1 becomes "ff", not "-1".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
