package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.utils.RPEException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Model class representing the configuration meta data feature.<br>
 * The class holds the identified value type and two XPaths that respectively
 * identify the values in the document to use for indetification and display.
 * Optionaly, a request URL can be specified for asynchronous loading of data.<br>
 */
public class ConfigurationMetadata {

	public enum ValueType {
		STRING,		// any string
		INTEGER,	// any integer
		FLOAT,		// any floating point
		DATE,		// any date
		TIME,		// any time
		DATETIME,   // any dateTime
		ANYURI		// any resource/path
	}

	// The type of the value represented by this meta data
	protected ValueType valueType = null;
	// The XPath expression to use to uniquely identify the value
	protected String identifierXPath = null;
	// The XPath expression to use to display a human readable form of the value
	protected String displayXPath = null;
	// The URL to request the selectable values
	protected String requestURL = null;
	
	protected String hint = null;
	
	public ValueType getValueType() {
		return valueType;
	}
	
	public String getHint() {
		return hint;
	}
	
	public String getIdentifierXPath() {
		return identifierXPath;
	}
	
	public String getDisplayXPath() {
		return displayXPath;
	}
	
	/**
	 * Retrieves all dependencies on rpe variables as a result of the whole URI xpath
	 * @param value
	 * @param dependencies
	 */
	private void getDependencies(String value, List<String> dependencies) { 
		// Retrieve all dependencies on rpe variables:
		Pattern pattern = Pattern.compile("\\$\\{[^\\}]+\\}");
		// An unset XPath or URL has no dependencies.
		if (value == null)
			return;
		Matcher matcher = pattern.matcher(value);
		while (matcher.find()) {
			// Strips the leading "${" and trailing "}", e.g. "${proj}" gives "proj"; duplicates
			// are kept once, in order of first appearance.
			String var = matcher.group().substring(2, matcher.group().length()-1);
			if (!dependencies.contains(var))
				dependencies.add(var);
		}
	}
	
	/**
	 * Resolves all variables in the given string 
	 * @param value
	 * @param variables
	 * @return the given value with all variables replaced against the provided values
	 * @throws RPEException: if any variable (in the form of ${var}) cannot be resolved
	 */
	private String resolveValue(String value, Map<String, String> variables) throws RPEException {
		String result = value; 
		// An unset XPath or URL stays unset.
		if (value == null)
			return null;
		// Retrieve all dependencies on rpe variables:
		Pattern pattern = Pattern.compile("\\$\\{[^\\}]+\\}");
		// Matching runs on the original value while replacements go into result, so a substitute
		// that itself contains ${...} is never expanded again.
		Matcher matcher = pattern.matcher(value);
		while (matcher.find()) {
			String var = matcher.group().substring(2, matcher.group().length()-1);
			String substitute = variables.get(var);
			// A variable missing from the map, or mapped to null, fails the whole resolution
			// rather than leaving the reference in place.
			if (substitute == null)
				throw new RPEException("Could not resolve " + matcher.group());
			// Replaces every occurrence of this reference at once; later matches of the same name
			// replace nothing further.
			result = result.replace("${" + var + "}", substitute);
		}
		return result;
	}
	
	/**
	 * @param variables
	 * @return a model object where all variable references ${...} are replaced
	 * by the provided values
	 * @throws RPEException
	 */
	public ConfigurationMetadata getResolvedConfigurationMetadata(Map<String, String> variables) throws RPEException {
		// Builds a new object, so this template keeps its unresolved references; the hint is not
		// carried over.
		ConfigurationMetadata cfgmeta = new ConfigurationMetadata();
		cfgmeta.setValueType(valueType);
		cfgmeta.setIdentifierXPath(resolveValue(identifierXPath, variables));
		cfgmeta.setDisplayXPath(resolveValue(displayXPath, variables));
		cfgmeta.setRequestURL(resolveValue(requestURL, variables));
		return cfgmeta;
	}

	public String getRequestURL() {
		return requestURL;
	}
	
	/**
	 * @return the list of dependencies on rpe variables as a result of the paths segments
	 */
	public List<String> getVariableDependencies() { 
		List<String> dependencies = new ArrayList<String>();
		// Order of the result follows identifier, display, then request URL.
		getDependencies(identifierXPath, dependencies);
		getDependencies(displayXPath, dependencies);
		getDependencies(requestURL, dependencies);
		return dependencies;
	}
	
	// Setters
	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}
	
	public void setValueType(String valueType) throws IllegalArgumentException {
		// valueOf needs the exact constant name, e.g. "DATETIME"; any other text throws
		// IllegalArgumentException.
		this.valueType = (valueType == null) ? null : ValueType.valueOf(valueType);
	}
	
	public void setIdentifierXPath(String identifierXPath) {
		this.identifierXPath = identifierXPath;
	}
	
	public void setDisplayXPath(String displayXPath) {
		this.displayXPath = displayXPath;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	
}
