package com.ibm.rational.rpe.common.data.expression;

/**
 * Makes the expression for the type a template or a document specification writes.
 */
public class ExpressionFactory {

	/**
	 * @return a ConstantExpression, DataExpression or StyledTextExpression for those types, an
	 *         Expression of the type for any other (a script with its code and variables, an
	 *         operation on nested expressions); never null
	 */
	public static IExpression makeExpression(String type, String resultType) {
		// Matching is case-sensitive. A null or unknown type gives a plain Expression of that
		// type.
		if ("constant".equals(type)) //$NON-NLS-1$
			return new ConstantExpression(resultType);
		if ("data".equals(type)) //$NON-NLS-1$
			return new DataExpression(resultType);
		if ("styled".equals(type)) //$NON-NLS-1$
			return new StyledTextExpression(resultType);
		return new Expression(type, resultType);
	}
}
