package com.ibm.rational.rpe.common.template.visitor;

/**
 * A part of the model that a Visitor walks through.
 */
public interface Visitable {

	/**
	 * Each part calls v.handleBegin and then v.handleEnd on itself, passing the parent it was
	 * given.
	 */
	public void visit(Visitable parent, Visitor v);
}
