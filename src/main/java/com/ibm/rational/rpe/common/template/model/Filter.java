package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.expression.IExpression;
import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;

/**
 * The filter of a data link: an expression, or a filter in the data source's own language.
 */
public class Filter implements Visitable {

	private IExpression altairFilter = null;
	private String nativeFilter = null;

	public IExpression getAltairFilter() {
		return altairFilter;
	}

	public void setAltairFilter(IExpression altairFilter) {
		this.altairFilter = altairFilter;
	}

	public String getNativeFilter() {
		return nativeFilter;
	}

	public void setNativeFilter(String nativeFilter) {
		this.nativeFilter = nativeFilter;
	}

	/**
	 * @return true when a native filter is set
	 */
	public boolean isNative() {
		// An empty string counts as no native filter, so "" and null behave alike.
		return nativeFilter != null && nativeFilter.length() > 0;
	}

	/**
	 * @return true when an expression filter is set
	 */
	public boolean isAltairFiler() {
		// Nothing here keeps the two kinds apart, so both this and isNative can be true at once.
		return altairFilter != null;
	}

	public void visit(Visitable parent, Visitor v) {
		// A filter has no children, so handleBegin's answer is not used and handleEnd follows at
		// once; data is always null.
		v.handleBegin(parent, this, null);
		v.handleEnd(parent, this, null);
	}
}
