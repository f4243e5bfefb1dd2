package com.ibm.rational.rpe.common.data.expression;

/**
 * An expression of a template or a document specification. toString() gives its text.
 */
public interface IExpression {

	/**
	 * Sets a part of the expression: "content", "context", "operator", "code", an
	 * "expression_variable" (added to the others) or a nested expression under its tag.
	 */
	public void setComponent(String name, Object value);

	/**
	 * In Expression, null for a name never set, and always null for expression_variable.
	 */
	public Object getComponent(String name);

	public void setProperty(String name, String value);

	public String getProperty(String name);
}
