/*
 * Compares two dotted version strings, deciding first by the part before the first dot and then by
 * the text after it.
 */
package com.ibm.rational.rpe.common.utils;

public class VersionUtils {

	private static String getVersionPrefix(String version)
	{
		final int index = version.indexOf("."); //$NON-NLS-1$
		if (index > -1) 
			return version.substring(0, index);
		
		return version;
	}
	
	private static String getVersionPostfix(String version)
	{
		final int index = version.indexOf("."); //$NON-NLS-1$
		if (index > -1) 
			return version.substring(index + 1, version.length());
		
		// a version without a dot has no minor part
		return ""; //$NON-NLS-1$
	}
	
	public static int compareVersions(final String versionToCheck, final String anotherVersion)
	{
		final String prefix1 = getVersionPrefix(versionToCheck);
		final String prefix2 = getVersionPrefix(anotherVersion);
		
		// A longer major part ranks higher before any text is compared, so "10.1" against "9.5"
		// gives 1 from lengths 2 and 1.
		if (prefix1.length() > prefix2.length())
			return 1;
		if (prefix1.length() < prefix2.length())
			return -1;

		// Majors of equal length that match ignoring case fall through to the remainder after the
		// first dot, compared as text ignoring case, so any int may be returned.
		if (prefix1.compareToIgnoreCase(prefix2) == 0)
		{
			final String postfix1 = getVersionPostfix(versionToCheck);
			final String postfix2 = getVersionPostfix(anotherVersion);
		
			return postfix1.compareToIgnoreCase(postfix2);
		}
		return prefix1.compareToIgnoreCase(prefix2);
	}
}
