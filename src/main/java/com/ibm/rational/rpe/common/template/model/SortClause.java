package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.expression.DataExpression;

/**
 * A sort key of a data link: the data expression and the direction.
 */
public class SortClause {

	public enum Direction {
		SORT_ASC, SORT_DESC
	}

	/**
	 * Ascending unless set, so a clause read without a direction sorts ascending.
	 */
	private Direction direction = Direction.SORT_ASC;
	private DataExpression dataexpr = null;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public DataExpression getDataexpr() {
		return dataexpr;
	}

	public void setDataexpr(DataExpression dataexpr) {
		this.dataexpr = dataexpr;
	}
}
