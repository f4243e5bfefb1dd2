package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.expression.IExpression;

/**
 * A variable and the expression whose value it is given.
 */
public class VariableAssignment {

	/**
	 * Both stay null until set. The variable is held by its name, not as a TemplateVariable.
	 */
	private String variable = null;
	private IExpression value = null;

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public IExpression getValue() {
		return value;
	}

	public void setValue(IExpression value) {
		this.value = value;
	}
}
