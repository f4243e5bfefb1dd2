/*
 * Orders XSD attribute declarations by name, ignoring case.
 */
package com.ibm.rational.rpe.common.utils;

import java.util.Comparator;

import org.eclipse.xsd.XSDAttributeDeclaration;

public class XSDAttributeComparator implements Comparator<XSDAttributeDeclaration> {

	public int compare(XSDAttributeDeclaration o1, XSDAttributeDeclaration o2) {

		// NOTE: the implemetation should be consistent with equals()
		if (o1 == o2)
			return 0;
		else if (o1.getName() != null && o2.getName() != null) {
			// A null name on either side makes the pair equal, and distinct declarations whose
			// names differ only in case also return 0.
			return ICU4JUtils.compareToIgnoreCase(o1.getName(), o2.getName());
		}
		else
			return 0;
	}

}
