package com.ibm.rational.rpe.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a property: a tag and a content (text, a Boolean or an expression), with optional
 * sub-values.
 */
public class Value {

	private String tag = null;
	private Object content = null;
	/**
	 * getValues hands out this list itself.
	 */
	private List<Value> values = new ArrayList<Value>();

	public Value() {
	}

	public Value(String tag, Object content) {
		this.tag = tag;
		this.content = content;
	}

	public String getTag() {
		return tag;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/**
	 * @return the content as text; for an expression, the expression's text
	 */
	public String getRawValue() {
		return content == null ? null : content.toString();
	}

	public List<Value> getValues() {
		return values;
	}

	public void addValue(Value value) {
		values.add(value);
	}

	/**
	 * Sub-values are copied recursively. The content object is shared, not copied.
	 */
	Value copyValue() {
		Value copy = new Value(tag, content);
		for (Value value : values)
			copy.addValue(value.copyValue());
		return copy;
	}
}
