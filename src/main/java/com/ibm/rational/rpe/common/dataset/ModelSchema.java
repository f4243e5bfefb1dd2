package com.ibm.rational.rpe.common.dataset;

import org.eclipse.xsd.XSDSchema;

import com.ibm.rational.rpe.common.config.RPEConfigConstants;
import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.XSDSchemaHelper;

/**
 * The schema of a template's data: its feature names the schema's location (URI), its name and
 * its type (one of the TYPE_ constants for the product's default schemas).
 */
public class ModelSchema {

	/**
	 * The type names of the product's default schemas.
	 */
	public static final String TYPE_DOORS = "DOORS"; //$NON-NLS-1$
	public static final String TYPE_TAU = "Tau"; //$NON-NLS-1$
	public static final String TYPE_GENERIC = "XML"; //$NON-NLS-1$
	public static final String TYPE_DOORS_STRUCTURE = "DOORS Structure"; //$NON-NLS-1$

	private Feature content = null;
	private XSDSchema schema = null;

	public Feature getContent() {
		return content;
	}

	public void setContent(Feature content) {
		this.content = content;
		// Drops the loaded schema so the next getSchema loads from the new content's location.
		schema = null;
	}

	/**
	 * @return the schema at the location the content names, loaded on the first call; null when no
	 *         location is named
	 */
	public XSDSchema getSchema() {
		// A null result is not cached, so each call looks for a location again until one loads.
		if (schema == null) {
			String uri = PropertyUtils.getPropertyRawValue(
					PropertyUtils.findPropertyDeep(content, RPEConfigConstants.PROPERTY_URI), null);
			if (uri != null)
				schema = new XSDSchemaHelper().create(uri);
		}
		return schema;
	}
}
