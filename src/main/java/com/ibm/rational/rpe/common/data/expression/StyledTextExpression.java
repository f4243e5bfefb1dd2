package com.ibm.rational.rpe.common.data.expression;

/**
 * A styled text.
 */
public class StyledTextExpression extends Expression {

	public StyledTextExpression() {
		this(null);
	}

	/**
	 * "styled" is the type ExpressionFactory matches on. getValue stays null until content is set.
	 */
	public StyledTextExpression(String resultType) {
		super("styled", resultType); //$NON-NLS-1$
	}

	/**
	 * @return the content set by setComponent("content", ...)
	 */
	public Object getValue() {
		return getComponent("content"); //$NON-NLS-1$
	}
}
