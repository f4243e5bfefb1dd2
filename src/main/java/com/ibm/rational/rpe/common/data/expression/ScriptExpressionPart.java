/*
 * Holds one script variable's name, type, context and alias, each null until set;
 * Expression.setComponent collects these under "expression_variable" into its own list.
 */
package com.ibm.rational.rpe.common.data.expression;

/**
 * A variable of a script expression: its name, type, context and alias.
 */
public class ScriptExpressionPart {

	private String name = null;
	private String type = null;
	private String context = null;
	private String alias = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
