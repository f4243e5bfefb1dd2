package com.ibm.rational.rpe.common.utils;

import java.util.Base64;

/**
 * Base 64 coding of the encrypted values.
 */
public class Base64Coder {

	public static char[] encode(byte[] data) {
		// Standard alphabet with padding and no line breaks.
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * @throws IllegalArgumentException if the text is not Base 64
	 */
	public static byte[] decode(String text) {
		// URL-safe text or text with line breaks throws.
		return Base64.getDecoder().decode(text);
	}
}
