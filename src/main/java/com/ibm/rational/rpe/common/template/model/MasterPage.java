/*
 * Describes one master page as mutable state: an id, a default flag, a definition feature, a
 * layout format, and header and footer elements. Every field starts null except the flag, which
 * starts false, so a page is not the default until setDefault(true) is called.
 */
package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.Feature;

/**
 * A master page: its id, whether it is the default one, its definition and layout, and its header
 * and footer elements.
 */
public class MasterPage {

	private String id = null;
	private boolean isDefault = false;
	private Feature definition = null;
	private FormatInfo layout = null;
	/**
	 * Header and footer are ordinary content elements and stay null until set.
	 */
	private Element header = null;
	private Element footer = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Feature getDefinition() {
		return definition;
	}

	public void setDefinition(Feature definition) {
		this.definition = definition;
	}

	public FormatInfo getLayout() {
		return layout;
	}

	public void setLayout(FormatInfo layout) {
		this.layout = layout;
	}

	public Element getHeader() {
		return header;
	}

	public void setHeader(Element header) {
		this.header = header;
	}

	public Element getFooter() {
		return footer;
	}

	public void setFooter(Element footer) {
		this.footer = footer;
	}
}
