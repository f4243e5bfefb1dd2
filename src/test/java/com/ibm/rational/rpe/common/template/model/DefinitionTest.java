/*
 * Tests Definition, which keeps its name, description and configuration metadata inside a Feature
 * tagged "definition" and walks that feature with a Visitor. The first test checks that the stored
 * values read back, including a null value type. The second checks that a visit reaches the
 * definition feature before its child.
 */
package com.ibm.rational.rpe.common.template.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.expression.ConstantExpression;
import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;
import com.ibm.rational.rpe.common.utils.PropertyUtils;

public class DefinitionTest {

	@Test
	public void storesNameDescriptionAndConfigurationMetadata() {
		// The constructor re-tags the feature it is given: passed "other", it reads back as
		// "definition".
		Definition definition = new Definition(new Feature(null, "other"));
		assertEquals("definition", definition.getDefinition().getTag());
		// A fresh definition's name is the empty string, not null.
		assertEquals("", definition.getName());
		definition.setName("project");
		definition.setDescription("The project name");
		assertEquals("project", definition.getName());
		assertEquals("The project name", definition.getDescription());
		// The description is stored as a property whose content is a ConstantExpression.
		assertEquals(ConstantExpression.class,
				PropertyUtils.findProperty(definition.getDefinition(), "description").getValue().getContent().getClass());

		ConfigurationMetadata cfg = new ConfigurationMetadata();
		cfg.setValueType(ConfigurationMetadata.ValueType.ANYURI);
		cfg.setIdentifierXPath("/a/id");
		cfg.setDisplayXPath("/a/title");
		cfg.setRequestURL("http://server/${p}");
		definition.setConfigurationMetadata(cfg);
		ConfigurationMetadata read = definition.getConfigurationMetadata();
		assertEquals(ConfigurationMetadata.ValueType.ANYURI, read.getValueType());
		assertEquals("/a/id", read.getIdentifierXPath());
		assertEquals("/a/title", read.getDisplayXPath());
		assertEquals("http://server/${p}", read.getRequestURL());

		// The cast picks the ValueType overload of setValueType, since a bare null would match the
		// String overload as well.
		cfg.setValueType((ConfigurationMetadata.ValueType) null);
		definition.setConfigurationMetadata(cfg);
		assertNull(definition.getConfigurationMetadata().getValueType());
		// A definition without metadata still returns a metadata object, and its request URL is
		// null.
		assertNull(new Definition().getConfigurationMetadata().getRequestURL());
	}

	@Test
	public void visitsTheDefinitionFeature() {
		Definition definition = new Definition();
		definition.getDefinition().addFeature(new Feature(null, "child"));
		final List<String> seen = new ArrayList<String>();
		// handleBegin returns true so that the visit goes on into children; handleEnd has nothing
		// to do here.
		definition.visit(null, new Visitor() {
			public boolean handleBegin(Visitable parent, Visitable current, Object data) {
				seen.add(((Feature) current).getTag());
				return true;
			}
			public void handleEnd(Visitable parent, Visitable current, Object data) {
			}
		});
		// The definition feature is reported first, then the child added to it.
		assertEquals("[definition, child]", seen.toString());
	}
}
