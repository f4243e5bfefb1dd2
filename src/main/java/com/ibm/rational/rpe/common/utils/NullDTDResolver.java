package com.ibm.rational.rpe.common.utils;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;

/**
 * Answers the external DTD named by the com.ibm.rational.rpe.ignoredExternalDTD property with an
 * empty stream instead of loading it. Other entities are left to the parser.
 */
public class NullDTDResolver implements XMLResolver {

	private String ignoredDTD = null;

	public NullDTDResolver(String ignoredDTD) {
		// Trimmed once, so spaces around the property value do not stop the match.
		this.ignoredDTD = ignoredDTD == null ? null : ignoredDTD.trim();
	}

	public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace)
			throws XMLStreamException {
		// Matched as a suffix of the system id, so "a.dtd" matches "dtd/a.dtd" and "data.dtd"
		// alike. A null or empty name matches nothing.
		if (ignoredDTD != null && ignoredDTD.length() > 0 && systemID != null && systemID.endsWith(ignoredDTD))
			return new ByteArrayInputStream(new byte[0]);
		return null;
	}
}
