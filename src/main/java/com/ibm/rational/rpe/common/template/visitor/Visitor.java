package com.ibm.rational.rpe.common.template.visitor;

/**
 * Walks the model. The library's caller hands it in to visit().
 */
public interface Visitor {

	/**
	 * Called when a part is reached.
	 * @return true to visit the part's children
	 */
	public boolean handleBegin(Visitable parent, Visitable current, Object data);

	/**
	 * Called when a part and its children have been visited.
	 */
	public void handleEnd(Visitable parent, Visitable current, Object data);
}
