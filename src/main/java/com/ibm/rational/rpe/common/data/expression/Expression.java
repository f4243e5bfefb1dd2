/*
 * Keeps an expression's parts by name in insertion order, along with string properties. Parts
 * named "expression_variable" go to a separate list instead, so repeated variables add up rather
 * than replace each other. toString returns the content if it is not blank, else the code, else
 * the nested IExpression parts joined by the operator.
 */
package com.ibm.rational.rpe.common.data.expression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An expression of any type: its components and properties as written.
 */
public class Expression implements IExpression {

	private static final String EXPRESSION_VARIABLE = "expression_variable"; //$NON-NLS-1$

	private String type = null;
	private String resultType = null;
	private Map<String, Object> components = new LinkedHashMap<String, Object>();
	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private List<ScriptExpressionPart> variables = new ArrayList<ScriptExpressionPart>();

	public Expression(String type, String resultType) {
		this.type = type;
		this.resultType = resultType;
	}

	public String getType() {
		return type;
	}

	public String getResultType() {
		return resultType;
	}

	public void setComponent(String name, Object value) {
		// A value under this name must be a ScriptExpressionPart, or the cast throws
		// ClassCastException.
		if (EXPRESSION_VARIABLE.equals(name))
			variables.add((ScriptExpressionPart) value);
		else
			components.put(name, value);
	}

	public Object getComponent(String name) {
		return components.get(name);
	}

	public List<ScriptExpressionPart> getVariables() {
		return variables;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * @return the content that is not blank, else the code, else the nested expressions joined by
	 *         the operator
	 */
	@Override
	public String toString() {
		// Content made only of whitespace, such as "  ", falls through to the code and then to the
		// nested parts.
		if (components.get("content") != null && !components.get("content").toString().isBlank()) //$NON-NLS-1$ //$NON-NLS-2$
			return components.get("content").toString(); //$NON-NLS-1$
		if (components.get("code") != null) //$NON-NLS-1$
			return components.get("code").toString(); //$NON-NLS-1$
		Object operator = components.get("operator"); //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		// Only IExpression components are joined, in the order they were set. With a="x", operator
		// "+" and b="y" this gives "x + y"; with no operator it gives "x y".
		for (Object component : components.values()) {
			if (component instanceof IExpression) {
				if (text.length() > 0)
					text.append(operator == null ? " " : " " + operator + " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				text.append(component);
			}
		}
		return text.toString();
	}
}
