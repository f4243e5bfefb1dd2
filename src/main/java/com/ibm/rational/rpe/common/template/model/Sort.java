package com.ibm.rational.rpe.common.template.model;

import java.util.ArrayList;
import java.util.List;

import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;

/**
 * The sort of a data link: clauses, or a sort in the data source's own language.
 */
public class Sort implements Visitable {

	private List<SortClause> clauses = new ArrayList<SortClause>();
	private String nativeSort = null;

	public List<SortClause> getClauses() {
		return clauses;
	}

	public void addClause(SortClause clause) {
		clauses.add(clause);
	}

	public String getNativeSort() {
		return nativeSort;
	}

	public void setNativeSort(String nativeSort) {
		this.nativeSort = nativeSort;
	}

	/**
	 * @return true when a native sort is set
	 */
	public boolean isNative() {
		// An empty string counts as no native sort. Only the native text is checked; clauses may
		// be present as well.
		return nativeSort != null && nativeSort.length() > 0;
	}

	public void visit(Visitable parent, Visitor v) {
		// A sort has no children, so handleBegin's answer is not used; data is always null.
		v.handleBegin(parent, this, null);
		v.handleEnd(parent, this, null);
	}
}
