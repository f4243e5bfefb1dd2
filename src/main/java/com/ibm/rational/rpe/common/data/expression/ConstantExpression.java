package com.ibm.rational.rpe.common.data.expression;

/**
 * A constant text.
 */
public class ConstantExpression extends Expression {

	/**
	 * The result type is null.
	 */
	public ConstantExpression() {
		this(null);
	}

	public ConstantExpression(String resultType) {
		super("constant", resultType); //$NON-NLS-1$
	}

	/**
	 * @return the content set by setComponent("content", ...)
	 */
	public Object getValue() {
		return getComponent("content"); //$NON-NLS-1$
	}
}
