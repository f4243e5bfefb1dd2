/*
 * Reads a system property for external DTD handling: any non-blank value switches ignoring on, and
 * the raw value goes to the resolver.
 */
package com.ibm.rational.rpe.common.utils;

import javax.xml.stream.XMLResolver;

public class XMLUtils {

	private final static String PROP_IGNORED_EXTERNAL_DTD = "com.ibm.rational.rpe.ignoredExternalDTD";	//$NON-NLS-1$
	
	public static boolean ignoreExternalDTD()
	{
		final String prop = System.getProperty(PROP_IGNORED_EXTERNAL_DTD);
		// Unset or whitespace-only counts as off.
		if (prop == null || prop.trim().length() == 0)
			return false;
		
		return true;
	}
	
	public static XMLResolver getNullXMLResolver() {
		return new NullDTDResolver(System.getProperty(PROP_IGNORED_EXTERNAL_DTD));
	}
}
