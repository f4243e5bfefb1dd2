/*
 * Holds one data source definition: a URI, an in-memory model schema, a separate list of features,
 * and named settings kept as properties of the inherited definition feature. Each property getter
 * looks its property up with PropertyUtils.findProperty and returns a default when it is absent.
 * Each property setter uses findCreateProperty, so the property exists after the first set. The
 * data source ID is the inherited name. copyOf builds a new instance from copies of the definition
 * and of each listed feature, while visit reports begin and end to a Visitor and descends into the
 * inherited structure only when the visitor agrees.
 */
package com.ibm.rational.rpe.common.dataset;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.Value;
import com.ibm.rational.rpe.common.template.model.Definition;
import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;
import com.ibm.rational.rpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSource  extends Definition implements Visitable{
	
	/**
	 * Holds the URI as returned by PropertyUtils.extractSystemVariables, not the raw string given
	 * to setURI.
	 */
	private String uri = null;
	private String sourceInformation = null;

	/**
	 * Kept only in this field, apart from the schema ID property, so getModelSchema and
	 * getModelSchemaId are set independently and need not agree.
	 */
	private ModelSchema modelSchema = null;	
	/**
	 * Separate from any features inside the definition feature; copyOf copies each entry through
	 * copyFeature.
	 */
	private List<Feature> features = new ArrayList<Feature>();
	
	private static final String SCHEMA = "schema";

	public DataSource() {
		// Starts with an empty definition feature so the property lookups below always have a
		// feature to search.
		super(new Feature());
	}
	
	//***	datasource specific meta properties
	public void setURI(String uri) {
		this.uri = PropertyUtils.extractSystemVariables(uri);
	}	
	public String getURI() {
		return uri;
	}
	
	//***	datasource name-multi use field
	 
	public String getDataSourceID() {
		// The ID is the inherited name, so renaming the definition changes the ID too.
		return super.getName();
	}
	public void setDataSourceID(String dataSourceID) {
		super.setName(dataSourceID);
	}
		
	public String getQueryBase() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "queryBase");
		if(prop != null) {
			return prop.getValue().getRawValue();
		}

		// An absent property and an empty stored value both yield "", so callers cannot tell unset
		// from blank.
		return "";
	}
	public void setQueryBase(String queryBase) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "queryBase");
		if(prop != null) {
			// Replaces the whole Value, with an empty value name, rather than editing the old one.
			prop.setValue(new Value("", queryBase));
		}
	}
	
	/*
	 * OSLC related attributes for DataSource
	 */
	public boolean getOslcPropertiesSupported() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "oslc.propertiesSupported");
		if(prop != null) {
			// Boolean.valueOf is true only for "true" in any case: "TRUE" gives true, "yes" or "1"
			// gives false, as does a missing property.
			return Boolean.valueOf(prop.getValue().getRawValue());
		}

		return false;		
	}

	public void setOslcPropertiesSupported(boolean oslcPropertiesSupported) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "oslc.propertiesSupported");
		if(prop != null) {
			// Stores the Boolean object in the Value; the getter reads it back through
			// getRawValue.
			prop.setValue(new Value("", Boolean.valueOf(oslcPropertiesSupported)));
		}			
	}
	
	public boolean getOslcSelectSupported() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "oslc.selectSupported");
		if(prop != null) {
			return Boolean.valueOf(prop.getValue().getRawValue());
		}

		return false;		
	}

	public void setOslcSelectSupported(boolean oslcSelectSupported) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "oslc.selectSupported");
		if(prop != null) {
			prop.setValue(new Value("", Boolean.valueOf(oslcSelectSupported)));
		}			
	}
	
	public boolean getOslcWhereSupported() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "oslc.whereSupported");
		if(prop != null) {
			return Boolean.valueOf(prop.getValue().getRawValue());
		}

		return false;		
	}

	public void setOslcWhereSupported(boolean oslcWhereSupported) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "oslc.whereSupported");
		if(prop != null) {
			prop.setValue(new Value("", Boolean.valueOf(oslcWhereSupported)));
		}			
	}
	
	public boolean getOslcOrderBySupported() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "oslc.orderBySupported");
		if(prop != null) {
			return Boolean.valueOf(prop.getValue().getRawValue());
		}
		return false;		
	}

	public void setOslcOrderBySupported(boolean oslcOrderBySupported) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "oslc.orderBySupported");
		if(prop != null) {
			prop.setValue(new Value("", Boolean.valueOf(oslcOrderBySupported)));
		}			
	}
	
	public String getOslcPageSize() {
		Property prop = PropertyUtils.findProperty(getDefinition(), "oslc.pageSize");
		if(prop != null) {
			// Page size stays a string; no number check is done here, and "" means unset.
			return prop.getValue().getRawValue();
		}
		return "";		
	}

	public void setOslcPageSize(String oslcPageSize) {
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), "oslc.pageSize");
		if(prop != null) {
			prop.setValue(new Value("", oslcPageSize));
		}			
	}
	
	//***	model schema
	public void setModelSchema(ModelSchema modelSchema) {
		this	.modelSchema = modelSchema;
	}
	public ModelSchema getModelSchema() {				
		return modelSchema;
	}
	public String getModelSchemaId() {						
		Property prop = PropertyUtils.findProperty(getDefinition(), SCHEMA);
		// Unlike the other getters, a missing schema property yields null rather than "".
		if(prop == null) {
			return null;
		}
		return prop.getValue().getRawValue();
	}
	public void setModelSchemaID(String schema) {					
		Property prop = PropertyUtils.findCreateProperty(getDefinition(), SCHEMA);
		// This setter has no null check on the found-or-created property.
		prop.setValue(new Value("", schema));
	}		

	//***	visitable
	@Override
	public void visit(Visitable parent, Visitor v){
		// handleBegin decides whether to descend; handleEnd runs either way so begin and end calls
		// stay paired.
		if(v.handleBegin(parent, this, null)){
			super.visit(this,v);
		}		    
	    v.handleEnd(parent, this, null);		
	}
	
	//***	list of	features
	public void addFeature(Feature feature) {
		features.add(feature);
	}
	public List<Feature> getFeatures() {
		// Returns the live list, so callers' changes affect this data source.
		return features;
	}
	public void setFeatures(List<Feature> features) {
		// Keeps the caller's list itself; later addFeature calls append to it.
		this.features = features;
	}	
	
	public DataSource copyOf(){
		DataSource clone = new DataSource();
		clone.uri = uri;
		// The model schema reference is shared with the original, not copied.
		clone.modelSchema = modelSchema;
		clone.sourceInformation = sourceInformation;
		//common definition attributes
		clone.setDefinition(getDefinition().copyFeature());
		//list of features
		for(Feature feature : features){
			clone.addFeature(feature.copyFeature());
		}
		
		return clone;
	}
	
	public void setSourceInformation(String sourceInformation) {
		this.sourceInformation = sourceInformation;
	}
	
	public String getSourceInformation() {
		return sourceInformation;
	}
}
