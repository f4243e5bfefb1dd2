/*
 * Holds a named style: its id, a definition feature and a format.
 */
package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.Feature;

/**
 * A named style: its definition and its format.
 */
public class Style {

	private String id = null;
	private Feature definition = null;
	/**
	 * Created with the style and has no setter, so callers fill this format through
	 * getFormatInfo() and never get null.
	 */
	private FormatInfo formatInfo = new FormatInfo();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Feature getDefinition() {
		return definition;
	}

	public void setDefinition(Feature definition) {
		this.definition = definition;
	}

	public FormatInfo getFormatInfo() {
		return formatInfo;
	}
}
