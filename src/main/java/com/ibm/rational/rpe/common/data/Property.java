/*
 * Holds a name, a Value, a type, a domain and three flags; a new property is editable and visible
 * but not required. copyProperty copies every field and gives the copy its own Value tree. That
 * tree is built by Value.copyValue, which reuses the same content object in each node.
 */
package com.ibm.rational.rpe.common.data;

/**
 * A named value of a feature.
 */
public class Property {

	private String name = null;
	private Value value = null;
	private String type = null;
	private String domain = null;
	private boolean required = false;
	private boolean editable = true;
	private boolean visible = true;

	public Property() {
	}

	public Property(String name, Value value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @return a copy of this property, with a copy of its value
	 */
	Property copyProperty() {
		// A null value stays null in the copy; otherwise each sub-value is copied too.
		Property copy = new Property(name, value == null ? null : value.copyValue());
		copy.type = type;
		copy.domain = domain;
		copy.required = required;
		copy.editable = editable;
		copy.visible = visible;
		return copy;
	}
}
