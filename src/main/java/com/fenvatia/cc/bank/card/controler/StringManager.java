package com.fenvatia.cc.bank.card.controler;

import java.nio.charset.StandardCharsets;

/**
 * Turns Java strings into the zero-terminated byte strings the native engine takes.
 */
public class StringManager {

	/** UTF-16LE bytes of s followed by a 16-bit zero (the engine's wide file names). */
	public static byte[] convertToUnicode(String s) {
		return (s + '\0').getBytes(StandardCharsets.UTF_16LE);
	}

	/** ASCII bytes of s followed by a zero byte (the engine's template and language names). */
	public static byte[] convertUnicodeToAscii(String s) {
		return (s + '\0').getBytes(StandardCharsets.US_ASCII);
	}
}
