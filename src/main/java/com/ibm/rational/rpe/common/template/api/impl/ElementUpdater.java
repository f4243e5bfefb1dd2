package com.ibm.rational.rpe.common.template.api.impl;

import com.ibm.rational.rpe.common.template.model.Element;
import com.ibm.rational.rpe.common.template.model.TemplateVariable;

/**
 * Updates elements and variables as the TemplateParser finishes them; added by the caller with
 * TemplateParser.addElementUpdater.
 */
public interface ElementUpdater {

	/**
	 * Changes are made in place on the element handed in.
	 */
	public void update(Element element);

	public void update(TemplateVariable variable);
}
