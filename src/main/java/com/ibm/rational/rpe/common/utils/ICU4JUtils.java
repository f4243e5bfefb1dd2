package com.ibm.rational.rpe.common.utils;

import java.text.Collator;

/**
 * Locale-aware text comparison, through the JDK's Collator for the default locale.
 */
public class ICU4JUtils {

	/**
	 * Compares with case taken into account.
	 */
	public static int compareTo(String s1, String s2) {
		// A new collator on each call, so a change of the default locale takes effect and no
		// instance is shared between threads.
		Collator collator = Collator.getInstance();
		// "a" and "A" differ at TERTIARY and compare as 0 at SECONDARY; "a" and "á" differ at
		// both.
		collator.setStrength(Collator.TERTIARY);
		return collator.compare(s1, s2);
	}

	/**
	 * Compares with case ignored.
	 */
	public static int compareToIgnoreCase(String s1, String s2) {
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);
		return collator.compare(s1, s2);
	}
}
