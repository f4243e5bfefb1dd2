package com.ibm.rational.rpe.common.template.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The variable assignments of an element, in template order.
 */
public class Assignments {

	private List<VariableAssignment> assignments = new ArrayList<VariableAssignment>();

	public void addAssignment(VariableAssignment assignment) {
		assignments.add(assignment);
	}

	/**
	 * Returns the live list, not a copy: a caller's changes show in this object, and the order is
	 * the order of addition.
	 */
	public List<VariableAssignment> getAssignments() {
		return assignments;
	}
}
