package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.template.model.FormatInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities for features manipulation
 *
 */
public class FeatureUtils {
	
	
	/**
	 * path[0] is matched against direct children only. Every matching child is descended into, so
	 * results hold all matches in depth-first document order. path must be non-empty.
	 */
	private static void findInternalFeature(Feature context, List<Feature> result, String [] path)
	{
		
		for (Feature feature : context.getFeatures()) {
			if (feature.getTag().equals(path[0])){
				if (path.length == 1) {
					result.add(feature);
				}
				else 
				{
					// Drops the first segment, e.g. ["row","cell"] becomes ["cell"].
					String [] newPath = new String[path.length - 1];
					int j = 1 ;
					for (j = 1; j < path.length; j++) {
						newPath[j-1] = path[j];
					}
					findInternalFeature (feature, result, newPath);
				}
			}
			
		}//end for features
	}
	

	/**
	 * Find the first feature with specified name (depth 1).
	 * 
	 * @param context The feature
	 * @param tag name of feature to find
	 * @return the first matching feature. 
	 * Null if not found.
	 */
	public static Feature findFeature(Feature context, String tag){
		for (Feature f : context.getFeatures()){
			if (f.getTag().equals(tag)){
				return f;
			}
		}
		return null;
	}
	
	/**
	 * Find features matching the specified path.
	 * 
	 * @param context The parent feature
	 * @param tag path of features to find
	 * @return A list with all features found. 
	 * Empty if not found.
	 */
	public static List<Feature> findFeatures (Feature context,  String tag)
	{
		List<Feature> result = new ArrayList<Feature>();
		
		// Segments are separated by "->" and the first must equal the context's own tag. For
		// example, "root->row->cell" on a context tagged "root" finds every cell under every row.
		// A different first segment gives an empty list.
		String[] searchPath = tag.split("->");
		
		if (searchPath.length > 0){
			if(searchPath[0].equals(context.getTag())) 
			{
				String  [] newPath  = new String [searchPath.length - 1];
				int j = 1 ;
				for (j = 1; j < searchPath.length; j++) 
				{
					newPath[j-1] = searchPath[j];
				}
				// a path of the context's tag alone names no feature inside it
				if (newPath.length > 0)
					findInternalFeature(context, result, newPath);
			}//end if
		}//end if
		
		return result;
	}
	
	/**
	 * Compare two lists of features 
	 * 
	 * @param features1 The first list 
	 * @param features2 The second list 
	 * @return true if they are equal 
	 */
	public static boolean compareFeatures(List<Feature> features1, List<Feature> features2) 
	{
		// Comparison is positional, so the same features in a different order are unequal.
		if(features1.size() != features2.size())
		{
			return false;
		}
		
		Iterator<Feature> itf1 = features1.iterator();
		Iterator<Feature> itf2 = features2.iterator();
		
		Feature feature1 = null;
		Feature feature2 = null;
		
		while(itf1.hasNext() && itf2.hasNext())
		{
			feature1 = itf1.next();
			feature2 = itf2.next();
			
			// Tags match if both are null or both are equal strings. One null tag is a mismatch.
			if(feature1.getTag()!= null && feature2.getTag() !=null)
			{
				if(!feature1.getTag().equals(feature2.getTag()))
				{
					return false;
				}
			}
			else
				if(feature1.getTag() != feature2.getTag())
				{
					return false;
				}
			
			if(!compareFeatures(feature1.getFeatures(), feature2.getFeatures()))
			{
				return false;	
			}
			
			if(!PropertyUtils.compareProperties(feature1.getProperties(), feature2.getProperties()))

			{
				return false;	
			}				
		}
		
		return true;
		
	}
	
	/**
	 * Compare two features
	 * 
	 * @param feature1 The first feature
	 * @param feature2 The second feature
	 * @return true if they are equal 
	 */
	public static boolean compare(Feature feature1, Feature feature2) 
	{
		// The two features' own tags are not compared, only their properties and children.
		// Children's tags are compared.
		if(!PropertyUtils.compareProperties(feature1.getProperties(), feature2.getProperties()))
		{
			return false;
		}
		if(!compareFeatures(feature1.getFeatures(), feature2.getFeatures()))
		{
			return false;
		}
		return true;
	}

	/**
	 * Removes all features within the passed feature with the specified name 
	 * 
	 * @param context The parent feature 
	 * @param name The name of the features 
	 */
	public static void removeFeatures(Feature context, String name) 
	{
		List <Feature> deleted = new ArrayList<Feature>();
		
		// Matches are collected first, because removing from the list inside this loop would break
		// the iteration. Only direct children are removed.
		for (Feature child : context.getFeatures())
		{
			if(child.getTag().equals(name))
				deleted.add(child);
		}
		
		context.getFeatures().removeAll(deleted);
	}

	/**
	 * Copies all properties values from extracted parent feature to the specified feature; those are only 
	 * properties not contained in 'cannotInheritedProperties' and ones which values are not null. 
	 * This method sets the desired property to be taken from the parent feature.
	 * 
	 * @param elementFi FormatInfo object which to fill properties values
	 * @param parentFi FormatInfo object to get values from  
	 * @param cannotInheritedProperties -props which could not be inherited from parent
	 */
	public static void copyFromParent(FormatInfo elementFi, FormatInfo parentFi, Map<String, String> cannotInheritedProperties )
	{
		for(Property prop : elementFi.getProperties()){
			
			// Looks up by name anywhere in the parent tree, taking the first depth-first match. A
			// null parent value never overwrites.
			Property parentProp = PropertyUtils.findPropertyDeep(parentFi, prop.getName());
			
			// Exclusion checks get()==null, so a name mapped to a null value is still inherited.
			if(parentProp!= null && parentProp.getValue() != null && cannotInheritedProperties.get(parentProp.getName())==null)
				prop.setValue(parentProp.getValue());
		}
		
			
		for (Feature feat: elementFi.getFeatures()) {
			// Each nested feature searches the whole parent tree by name only, not the parent
			// feature at the matching position.
			fillProperties(feat, parentFi, cannotInheritedProperties);
		}		
		
	}
	
	private static void fillProperties(Feature elementFeature, Feature parentFeature, Map<String, String> cannotInheritedProperties )
	{
		for(Property prop : elementFeature.getProperties()){
			
			Property parentProp = PropertyUtils.findPropertyDeep(parentFeature, prop.getName());
			
			if(parentProp!= null && parentProp.getValue() != null && cannotInheritedProperties.get(parentProp.getName())==null )
				prop.setValue(parentProp.getValue());
		}

		for (Feature childFeature : elementFeature.getFeatures()) 
		{
			fillProperties(childFeature, parentFeature, cannotInheritedProperties);
		}
	}
	

	/**
	 * Copies all properties values from extracted parent feature to the specified feature. This method sets the 
	 * desired property to be taken from the parent feature.
	 * 
	 * @param elementFi FormatInfo object which to fill properties values
	 * @param parentFi FormatInfo object to get values from  
	 */
	public static void copyFromParent(FormatInfo elementFi, FormatInfo parentFi)
	{
		for(Property prop : elementFi.getProperties()){
			
			Property parentProp = PropertyUtils.findPropertyDeep(parentFi, prop.getName());
			
			// Same as the overload above, but nothing is excluded.
			if(parentProp!= null && parentProp.getValue() != null)
				prop.setValue(parentProp.getValue());
		}
		
			
		for (Feature feat: elementFi.getFeatures()) {
			fillProperties(feat, parentFi);
		}		
		
	}
	
	private static void fillProperties(Feature elementFeature, Feature parentFeature)
	{
		for(Property prop : elementFeature.getProperties()){
			
			Property parentProp = PropertyUtils.findPropertyDeep(parentFeature, prop.getName());
			
			if(parentProp!= null && parentProp.getValue() != null)
				prop.setValue(parentProp.getValue());
		}

		for (Feature childFeature : elementFeature.getFeatures()) 
		{
			fillProperties(childFeature, parentFeature);
		}
	}

}
