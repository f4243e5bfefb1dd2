package com.ibm.rational.rpe.common.data.expression;

/**
 * A query on the data: a sort clause's or a data value's expression.
 */
public class DataExpression extends Expression {

	public DataExpression() {
		this(null);
	}

	/**
	 * "data" is the type ExpressionFactory matches on.
	 */
	public DataExpression(String resultType) {
		super("data", resultType); //$NON-NLS-1$
	}
}
