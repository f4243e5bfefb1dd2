/*
 * Orders XSD element declarations by name, with case taken into account.
 */
package com.ibm.rational.rpe.common.utils;

import java.util.Comparator;

import org.eclipse.xsd.XSDElementDeclaration;

public class XSDElementComparator implements Comparator<XSDElementDeclaration> {

	public int compare(XSDElementDeclaration o1, XSDElementDeclaration o2) {

		// NOTE: the implemetation should be consistent with equals()
		if (o1 == o2)
			return 0;
		else if (o1.getName() != null && o2.getName() != null) {
			// A null name on either side returns 0, so such an element ties with every other
			// element.
			return ICU4JUtils.compareTo(o1.getName(), o2.getName());
		}
		else
			return 0;
	}

}
