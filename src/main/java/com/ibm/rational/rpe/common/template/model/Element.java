/*
 * Holds one node of a template's content tree as plain mutable state: tag, type and id strings,
 * format and metadata, condition and content expressions, a data link, child elements and variable
 * assignments. Children are kept in the order they are added, in a list that starts empty. That
 * list and the Assignments object both exist from construction, so a reader never meets null for
 * them, even on an empty element.
 */
package com.ibm.rational.rpe.common.template.model;

import java.util.ArrayList;
import java.util.List;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.expression.IExpression;

/**
 * An element of a template's content: its tag and type, id, format, metadata, child elements,
 * condition and content expressions, data link and variable assignments.
 */
public class Element {

	private String tag = null;
	private String type = null;
	private String recursiveLevel = null;
	private String recursiveSegments = null;
	private String id = null;
	private FormatInfo formatInfo = null;
	private Feature metadata = null;
	/**
	 * Starts empty rather than null, and has no setter. addElement appends to it, and getElements
	 * returns this same list, so adding to the returned list changes the tree too.
	 */
	private List<Element> elements = new ArrayList<Element>();
	private IExpression condition = null;
	private IExpression content = null;
	private DataLink data = null;
	/**
	 * Created with the element and has no setter, so every element owns its own Assignments, which
	 * callers fill through getAssignments().
	 */
	private Assignments assignments = new Assignments();

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecursiveLevel() {
		return recursiveLevel;
	}

	public void setRecursiveLevel(String recursiveLevel) {
		this.recursiveLevel = recursiveLevel;
	}

	public String getRecursiveSegments() {
		return recursiveSegments;
	}

	public void setRecursiveSegments(String recursiveSegments) {
		this.recursiveSegments = recursiveSegments;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FormatInfo getFormatInfo() {
		return formatInfo;
	}

	public void setFormatInfo(FormatInfo formatInfo) {
		this.formatInfo = formatInfo;
	}

	public Feature getMetadata() {
		return metadata;
	}

	public void setMetadata(Feature metadata) {
		this.metadata = metadata;
	}

	public List<Element> getElements() {
		return elements;
	}

	public void addElement(Element element) {
		elements.add(element);
	}

	public IExpression getCondition() {
		return condition;
	}

	public void setCondition(IExpression condition) {
		this.condition = condition;
	}

	public IExpression getContent() {
		return content;
	}

	public void setContent(IExpression content) {
		this.content = content;
	}

	public DataLink getData() {
		return data;
	}

	public void setData(DataLink data) {
		this.data = data;
	}

	public Assignments getAssignments() {
		return assignments;
	}
}
