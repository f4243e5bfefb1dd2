package com.ibm.rational.rpe.common.data;

import java.util.ArrayList;
import java.util.List;

import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;

/**
 * A tagged node of the model, holding sub-features and properties.
 */
public class Feature implements Visitable {

	private String tag = null;
	private String type = null;
	/**
	 * The getters hand out these lists themselves, so changes made through them change this
	 * feature.
	 */
	private List<Feature> features = new ArrayList<Feature>();
	private List<Property> properties = new ArrayList<Property>();

	public Feature() {
	}

	public Feature(String type, String tag) {
		this.type = type;
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void addFeature(Feature feature) {
		features.add(feature);
	}

	public void addProperty(Property property) {
		properties.add(property);
	}

	/**
	 * Removes the first equal entry. With no equals override, that means the same object.
	 */
	public void removeFeature(Feature feature) {
		features.remove(feature);
	}

	public void removeProperty(Property property) {
		properties.remove(property);
	}

	/**
	 * @return a deep copy of this feature
	 */
	public Feature copyFeature() {
		Feature copy = new Feature(type, tag);
		copyFeatures(this, copy);
		copyProperties(this, copy);
		return copy;
	}

	/**
	 * Replaces the content of this feature by a deep copy of the other feature's content.
	 */
	public void copy(Feature other) {
		tag = other.getTag();
		type = other.getType();
		features.clear();
		properties.clear();
		copyFeatures(other, this);
		copyProperties(other, this);
	}

	/**
	 * Adds deep copies of the sub-features of one feature to another.
	 */
	public static void copyFeatures(Feature from, Feature to) {
		// Appends after what the target already holds. from and to must differ: adding to the list
		// being iterated throws ConcurrentModificationException.
		for (Feature feature : from.getFeatures())
			to.addFeature(feature.copyFeature());
	}

	/**
	 * Adds copies of the properties of one feature to another.
	 */
	public static void copyProperties(Feature from, Feature to) {
		for (Property property : from.getProperties())
			to.addProperty(property.copyProperty());
	}

	/**
	 * When handleBegin returns false the sub-features are skipped, but handleEnd is still called.
	 * Properties are never visited.
	 */
	public void visit(Visitable parent, Visitor v) {
		if (v.handleBegin(parent, this, null)) {
			for (Feature feature : features)
				feature.visit(this, v);
		}
		v.handleEnd(parent, this, null);
	}
}
