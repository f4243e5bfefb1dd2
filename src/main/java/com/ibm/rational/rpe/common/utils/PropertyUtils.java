package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities for related to properties
 * 
 *
 */
public class PropertyUtils {


	/**
	 * Creates new property
	 * @param proptag the property name
	 * @param valtag the value tag
	 * @param valcontent the value content
	 * @return created property
	 */
	public static Property makeProperty(String proptag, String valtag, String valcontent)
	{
		return new Property(proptag, new Value(valtag, valcontent));
	}
	/**
	 * Clone a property
	 * @param source
	 * @return the cloned property
	 */
	public static Property clone(Property source){
		// source must have a non-null value. The clone gets a new Value built from its tag and raw
		// value.
		Property clone = makeProperty(source.getName(), source.getValue().getTag(), source.getValue().getRawValue());
		clone.setRequired(source.isRequired());
		clone.setEditable(source.isEditable());
		clone.setVisible(source.isVisible());
		clone.setType(source.getType());
		clone.setDomain(source.getDomain());
		return clone;
	}
	
	
	/**
	 * Find the property with specified name within the context object
	 * 
	 * @param context The context object
	 * @param name The name of the property
	 * @return The property if one found (one with matching name). Null otherwise.
	 */
	public static Property findProperty(Feature context, String name) {
		for (Property property : context.getProperties()) {
			// name must not be null. Properties with a null name are skipped, never matched.
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;

	}
	
	/**
	 * Find the property with the specified name within the context object, searching also children features 
	 * and nested children features.
	 * @param context The parent object (feature);
	 * @param name The name of the property to find.
	 * @return The property if found or null.
	 */
	public static Property findPropertyDeep(Feature context, String name){
		
		// The context's own properties are searched before its children, and children depth-first
		// in order, so the first hit wins.
		for (Property property : context.getProperties()) {
			if (name.equals(property.getName())) {
				return property;
			}
		}
		
		for(Feature feature : context.getFeatures())
		{
			Property prop = findPropertyDeep(feature, name);
			if (prop != null)
				return prop;
		}		
	
		return null;
		
	}
	
	/**
	 * Finds the first property with the name specified by the second parameter from the first found feature
	 * specified by the first parameter.

	 * @param context The parent feature
	 * @param featurePath Path/name for the feature to search in. 
	 * @param propertyName The property to find.
	 * @return The property or null if not found.
	 */
	public static Property findFirstProperty(Feature context, String featurePath, String propertyName){
		// Only the first matching feature is searched, and only its direct properties. featurePath
		// must start with the context's tag.
		List<Feature> features = FeatureUtils.findFeatures(context, featurePath);
		if(features.size() >0){
			Feature feature = features.get(0);
			return findProperty(feature, propertyName);
		}
		return null;
	}

	/**
	 * Find the properties with the specified type that are in the passed object
	 * 
	 * @param context
	 *            The context object
	 * @param type
	 *            The type of the property
	 * @return Properties with this type. Empty list if none is found.
	 */
	public static List<Property> findPropertiesByType(Feature context, String type) {
		List<Property> result = new ArrayList<Property>();
		for (Property property : context.getProperties()) {
			if (property.getType() != null && type.equals(property.getType())) {
				result.add(property);

			}
		}
		return result;
	}

	/**
	 * Find the properties with the specified name that are within the passed object (feature)
	 * 
	 * @param context The context object (feature)
	 * @param name The name of the property
	 * @return Properties with exactly this name. Empty list if none is found.
	 */
	public static List<Property> findPropertiesByName(Feature context, String name) {
		List<Property> result = new ArrayList<Property>();
		for (Property property : context.getProperties()) {
			if (property.getName() != null && name.equals(property.getName())) {
				result.add(property);

			}
		}
		return result;
	}

	/**
	 * Compare two properties 
	 * 
	 * @param prop1 The first compared property
	 * @param prop2 The second compared property 
	 * @return true if the two props are the same
	 */
	public static boolean compareProperties(Property prop1, Property prop2) 
	{
		// prop1's name must not be null. Values are compared by content only, not by tag. Two null
		// values are equal; one null value is not.
		if(!prop1.getName().equals(prop2.getName()))
		{
			return false;
		}
		if(prop1.getValue() == null && prop2.getValue() == null)
		{
			return true;   
		}
		
		if(prop1.getValue() != null && prop2.getValue() != null)
		{
			if(prop1.getValue().getContent() == null && prop2.getValue().getContent() == null)
			{
				return true;
			}
			else
			{
				if(prop1.getValue().getContent() != null && prop2.getValue().getContent() != null)
				{
					return prop1.getValue().getContent().equals(prop2.getValue().getContent());
				}
				else
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compare two sets (lists) of properties 
	 * 
	 * @param properties1 The first list
	 * @param properties2 The second list 
	 * @return true if properties in both lists are exactly the same
	 */
	public static boolean compareProperties(List<Property> properties1, List<Property> properties2) 
	{
		// The size check first means the loop compares every pair. Order matters, as with
		// features.
		if(properties1.size() != properties2.size())
		{
			return false;
		}

		Iterator<Property> itp1 = properties1.iterator();
		Iterator<Property> itp2 = properties2.iterator();

		Property property1 = null;
		Property property2 = null;

		while(itp1.hasNext() && itp2.hasNext())
		{
			property1 = itp1.next();
			property2 = itp2.next();

			if(!compareProperties(property1, property2))
			{
				return false;
			}           
		}

		return true;
	}

	/**
	 * Find the first property with the given name that is within the passed list.
	 * @param properties The list to search in.
	 * @param name The name of the property
	 * @return The first property with the specified name in the list. <br/>
	 * If no such property is found, null is returned.
	 */
	public static Property findProperty(List<Property> properties, String name){
		for(Property property: properties){
			if(name.equals(property.getName())){
				return property;
			}
		}
		return null;
	}
	
	/**
	 * Removes (the first one) property with the specified name from a feature
	 * 
	 * @param context The feature
	 * @param name The name of the property
	 * @return true if a property with the specified name was found and removed, otherwise false
	 */
	public static boolean removeProperty(Feature context, String name) {
		for (Property property : context.getProperties()) {
			if (name.equals(property.getName())) {
				// Returns right after removal, so the loop never continues over the changed list.
				// Only the first match, own properties before children, is removed.
				context.removeProperty(property);
				return true;

			}
		}
		for (Feature feature : context.getFeatures()) {
			if(removeProperty(feature, name))
				return true;
		}
		return false;
	}
	
	/**
	 * Removes the specified property from a feature
	 * 
	 * @param context The feature
	 * @param removed The property to be removed
	 * @return true if the property was found and removed, otherwise false
	 */
	public static boolean removeProperty(Feature context, Property removed) {
		for (Property property : context.getProperties()) {
			if (removed == property) {
				context.removeProperty(property);
				return true;

			}
		}
		for (Feature feature : context.getFeatures()) {
			if(removeProperty(feature, removed))
				return true;
		}
		return false;
	}
	
	/**
	 * Removes the specified feature from a feature
	 * 
	 * @param context The parent feature
	 * @param removed The feature to be removed
	 * @return true if the feature was found and removed, otherwise false
	 */
	public static boolean removeFeature(Feature context, Feature removed) {
		// Checks direct children only, matching by identity, not equality.
		for (Feature feature : context.getFeatures()) {
			if (removed == feature) {
				context.removeFeature(removed);
				return true;

			}
		}
		
		return false;
	}
	
	/**
	 * Sets property to an element (feature). If the element has no such a property, a new property is added,
	 * otherwise the previous values is overwritten and type and format is preserved.
	 * @param context the context to use
	 * @param propname the property name
	 * @param value property value
	 */
	public static void setProperty(Feature context, String propname, Value value) {
		
		
		// A deep lookup, so this may update a property on a nested feature. A new property is
		// added to context only when none exists anywhere in the tree.
		Property prop = findPropertyDeep(context, propname);
		
		if (prop == null) {
			prop = new Property(propname, value);
			context.addProperty(prop);
		}else{//set only value
			prop.setValue(value);
		}
		
	}
	
	
	/**
	 * Find the specified property within the provided context and if not found, 
	 * create a new one.
	 * @param context The parent feature
	 * @param propname The name of the property to find/create
	 * @return The Property object.
	 */
	public static Property findCreateProperty(Feature context, String propname) {
		
		// Checks direct properties only, unlike setProperty. A new property gets an empty tag and
		// content.
		Property prop = findProperty(context, propname);
		
		if (prop == null) {
			prop = makeProperty(propname, "", "");
			context.addProperty(prop);
		}
		
		return prop;
	}
	
	
	/**
	 * Gets the value of the given property. If the property or property's value is null, returns \"emptyValue\"
	 * @param prop Property for which a value is searched
	 * @param emptyValue Value which is shown if property or it's value is null
	 * @return Property's raw value or \"emptyValue\" if a property or a value is null
	 */
	public static String getPropertyRawValue(Property prop, String emptyValue){
		
		if (prop != null && prop.getValue() != null && prop.getValue().getRawValue()!=null)
		{
			return prop.getValue().getRawValue();
		}
		else{
			return emptyValue;
		}		
	}
	
	/**
	 * Extract the system variables in the format ${var_name} from the given string.
	 * @param prop The string from which to extract the variables
	 * @return The string with system variables replaced by their values.
	 */
	public static String extractSystemVariables(String prop) {
		String extractedProp = prop;
		
		// Names are \w+ only: letters, digits and underscore. Input without such a placeholder is
		// returned untouched.
		if (prop != null && prop.matches(".*\\$\\{\\w+\\}.*")) {
			Pattern varPattern = Pattern.compile("\\$\\{(\\w+)\\}");
			Matcher varMatcher = varPattern.matcher(prop);
			int findStart = 0;
			while (varMatcher.find(findStart))
			{
				String varName = varMatcher.group(1);
				String varValue = System.getenv(varName);
				// Unset variables leave the placeholder as is. For example, "${HOME}/x" with
				// HOME=/u gives "/u/x".
				if (varValue != null)
				{
					// Replaces every occurrence at once, so later matches of the same name do
					// nothing. quoteReplacement keeps $ and \ in the value literal.
					extractedProp = extractedProp.replaceAll("\\$\\{" + varName + "\\}", Matcher.quoteReplacement(varValue));
				}
				// Scanning continues in the original prop, so substituted values are never
				// expanded again.
				findStart = varMatcher.end();
			}
		}
		
		return extractedProp;
	}

}
