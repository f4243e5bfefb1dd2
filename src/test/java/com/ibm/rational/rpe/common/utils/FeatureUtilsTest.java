/*
 * Tests the tree helpers of FeatureUtils and PropertyUtils on small Feature trees built by feature
 * and tree. The tests cover finding features by tag and by "->" paths, deep and first-match
 * property searches, comparison and deep copies, removal, setting and creating properties,
 * environment variable expansion, FormatInfo copies and inheritance through copyFromParent.
 */
package com.ibm.rational.rpe.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.Value;
import com.ibm.rational.rpe.common.template.model.FormatInfo;

public class FeatureUtilsTest {

	/**
	 * Builds a feature with no parent, adding the given properties in order.
	 */
	private static Feature feature(String tag, Property... properties) {
		Feature feature = new Feature(null, tag);
		for (Property property : properties)
			feature.addProperty(property);
		return feature;
	}

	/**
	 * The tree is root with children a and c. a holds color=red and two b children with sizes 10
	 * and 12, so some lookups have duplicates to choose between.
	 */
	private static Feature tree() {
		Feature root = feature("root");
		Feature a = feature("a", PropertyUtils.makeProperty("color", "", "red"));
		a.addFeature(feature("b", PropertyUtils.makeProperty("size", "", "10")));
		a.addFeature(feature("b", PropertyUtils.makeProperty("size", "", "12")));
		root.addFeature(a);
		root.addFeature(feature("c"));
		return root;
	}

	@Test
	public void findsFeaturesByTagAndPath() {
		Feature root = tree();
		// findFeature looks only at direct children, so a is found but b, which sits under a, is
		// not.
		assertEquals("a", FeatureUtils.findFeature(root, "a").getTag());
		assertNull(FeatureUtils.findFeature(root, "b"));
		// A path starts with the root's own tag and names each step below it, and yields every
		// match at the last step: here both b features.
		assertEquals(2, FeatureUtils.findFeatures(root, "root->a->b").size());
		// A path whose first step is not the root's tag matches nothing. A path holding only the
		// root step also yields nothing, because the root itself is not returned.
		assertEquals(0, FeatureUtils.findFeatures(root, "other->a").size());
		assertEquals(0, FeatureUtils.findFeatures(root, "root").size());
		assertEquals("12", PropertyUtils.findProperty(FeatureUtils.findFeatures(root, "root->a->b").get(1), "size").getValue().getRawValue());
		assertEquals("red", PropertyUtils.findFirstProperty(root, "root->a", "color").getValue().getRawValue());
		// The deep search returns the first size it meets, the 10 in the first b.
		assertEquals("10", PropertyUtils.findPropertyDeep(root, "size").getValue().getRawValue());
	}

	@Test
	public void comparesCopiesAndRemoves() {
		Feature root = tree();
		Feature copy = root.copyFeature();
		// A fresh copy compares equal. Changing the copy's first size then makes the two differ
		// while root keeps 10, so the copy does not share property values.
		assertTrue(FeatureUtils.compare(root, copy));
		PropertyUtils.findPropertyDeep(copy, "size").setValue(new Value("", "11"));
		assertFalse(FeatureUtils.compare(root, copy));
		assertEquals("10", PropertyUtils.findPropertyDeep(root, "size").getValue().getRawValue());

		// Removes every b child of a.
		FeatureUtils.removeFeatures(FeatureUtils.findFeature(root, "a"), "b");
		assertEquals(0, FeatureUtils.findFeature(root, "a").getFeatures().size());
		// removeProperty drops the first size found in the copy, which leaves the second b's 12 as
		// the next deep match.
		assertTrue(PropertyUtils.removeProperty(copy, "size"));
		assertEquals("12", PropertyUtils.findPropertyDeep(copy, "size").getValue().getRawValue());
		Feature c = FeatureUtils.findFeature(root, "c");
		assertTrue(PropertyUtils.removeFeature(root, c));
		// A second removal of c returns false, since c is no longer a child of root.
		assertFalse(PropertyUtils.removeFeature(root, c));
	}

	@Test
	public void findsAndSetsProperties() {
		Feature f = feature("f", PropertyUtils.makeProperty("x", "", "1"));
		Property typed = PropertyUtils.makeProperty("pwd", "", "secret");
		typed.setType("password");
		f.addProperty(typed);
		assertSame(typed, PropertyUtils.findPropertiesByType(f, "password").get(0));
		assertEquals(1, PropertyUtils.findPropertiesByName(f, "x").size());
		// setProperty replaces x's value and adds y, which did not exist yet.
		PropertyUtils.setProperty(f, "x", new Value("", "2"));
		PropertyUtils.setProperty(f, "y", new Value("", "3"));
		assertEquals("2", PropertyUtils.findProperty(f, "x").getValue().getRawValue());
		assertEquals("3", PropertyUtils.getPropertyRawValue(PropertyUtils.findProperty(f.getProperties(), "y"), null));
		// getPropertyRawValue returns the fallback only when the property is missing, as z is.
		assertEquals("none", PropertyUtils.getPropertyRawValue(PropertyUtils.findProperty(f, "z"), "none"));
		// findCreateProperty returns the existing property when there is one; for a new name it
		// creates a property whose raw value is empty.
		assertSame(PropertyUtils.findCreateProperty(f, "x"), PropertyUtils.findProperty(f, "x"));
		assertEquals("", PropertyUtils.findCreateProperty(f, "new").getValue().getRawValue());

		// The clone keeps the type, and compareProperties finds it equal to the source.
		Property clone = PropertyUtils.clone(typed);
		assertEquals("password", clone.getType());
		assertTrue(PropertyUtils.compareProperties(typed, clone));
	}

	@Test
	public void expandsEnvironmentVariables() {
		// Expects HOME to be set. ${HOME} is replaced with its value, while a reference to an
		// unknown variable stays as written.
		String home = System.getenv("HOME");
		assertEquals("dir=" + home + "/x ${NO_SUCH_VARIABLE_HERE}",
				PropertyUtils.extractSystemVariables("dir=${HOME}/x ${NO_SUCH_VARIABLE_HERE}"));
	}

	@Test
	public void copiesFormatsAndInheritsFromTheParent() {
		FormatInfo parent = new FormatInfo();
		parent.addProperty(PropertyUtils.makeProperty("font", "", "Arial"));
		Feature border = feature("border", PropertyUtils.makeProperty("width", "", "2"));
		parent.addFeature(border);

		// copyFormatInfo makes a deep copy: setting border's width to 3 afterwards leaves the copy
		// at 2. A FormatInfo that holds only properties also copies equal.
		FormatInfo copy = parent.copyFormatInfo();
		assertTrue(FeatureUtils.compare(parent, copy));
		border.getProperties().get(0).getValue().setContent("3");
		assertEquals("2", PropertyUtils.findPropertyDeep(copy, "width").getValue().getRawValue());
		FormatInfo font = new FormatInfo();
		font.addProperty(PropertyUtils.makeProperty("size", "", "12"));
		assertTrue(FeatureUtils.compare(font, font.copyFormatInfo()));

		FormatInfo child = new FormatInfo();
		child.addProperty(PropertyUtils.makeProperty("font", "", "Times"));
		child.addFeature(feature("border", PropertyUtils.makeProperty("width", "", "1")));
		// With font named in the map, the child keeps its own font Times while the border width
		// comes from the parent, now 3.
		FeatureUtils.copyFromParent(child, parent, Collections.singletonMap("font", "font"));
		assertEquals("Times", PropertyUtils.findProperty(child, "font").getValue().getRawValue());
		assertEquals("3", PropertyUtils.findPropertyDeep(child, "width").getValue().getRawValue());
		// Without the map, the parent's font replaces the child's.
		FeatureUtils.copyFromParent(child, parent);
		assertEquals("Arial", PropertyUtils.findProperty(child, "font").getValue().getRawValue());
	}
}
