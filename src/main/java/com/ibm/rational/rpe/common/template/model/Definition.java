/*
 * Wraps a definition Feature and reads and writes its name, description and configuration metadata
 * as properties on that feature, so the wrapped Feature holds all the state. Name and description
 * are properties directly on the definition. Configuration metadata lives under a child feature
 * named cfgmetadata, and its property names carry the cfgmetadata. prefix. Writing turns each
 * ConfigurationMetadata field into a constant expression value, and reading builds a fresh
 * ConfigurationMetadata from the stored raw values. Visiting hands the visitor to the wrapped
 * feature.
 */
package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.Value;
import com.ibm.rational.rpe.common.data.expression.ConstantExpression;
import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;
import com.ibm.rational.rpe.common.utils.FeatureUtils;
import com.ibm.rational.rpe.common.utils.PropertyUtils;

/**
 * This class represents the definition, which should be used, in the method
 * getDescription() and in setDescription() and so on
 *
 */
public class Definition implements Visitable{

	// constants
	public static final String CFG_METADATA_PREFIX = "cfgmetadata."; //$NON-NLS-1$
	
	// fields
	private static final String CFG_METADATA_FEATURE = "cfgmetadata"; //$NON-NLS-1$
	/**
	 * Each key joins the prefix and a field name, e.g. "cfgmetadata.requestURL"; the same keys are
	 * used for writing and for reading back.
	 */
	private static final String CFG_REQUEST_URL = CFG_METADATA_PREFIX + "requestURL";	//$NON-NLS-1$
	private static final String CFG_DISPLAY_X_PATH = CFG_METADATA_PREFIX + "displayXPath";	//$NON-NLS-1$
	private static final String CFG_IDENTIFIER_X_PATH = CFG_METADATA_PREFIX + "identifierXPath";	//$NON-NLS-1$
	private static final String CFG_VALUE_TYPE = CFG_METADATA_PREFIX + "valueType";	//$NON-NLS-1$

	public static final String NAME="name";	//$NON-NLS-1$
	public static final String DESCRIPTION="description";//$NON-NLS-1$
    /**
     * Default feature used by the no-argument constructor; the other constructor replaces it
     * through setDefinition.
     */
    private Feature definition = new Feature("","definition");  //$NON-NLS-1$ //$NON-NLS-2$
         

    
    /**
     * Constructor initializing all attributes
     */
    public Definition() {
        
    }
    
    /**
     * Constructor
     */
    public Definition(Feature feature) {
        setDefinition(feature);
    }
    
    /** 
     * get the feature
     */
    public Feature getDefinition() {
        return definition;
    }
        
    /**
     * Set the definition feature
     */
    public void setDefinition(Feature feature) {
        definition=  feature;
        // The passed feature is retagged in place, so a feature built with another tag becomes a
        // definition; a null feature fails here with a NullPointerException.
        definition.setTag("definition");  //$NON-NLS-1$
    }
    
    //
    // Name handling
    //
    public String getName() {
        Property prop = PropertyUtils.findProperty(this.definition, NAME);
        // A missing name reads as an empty string, not null.
        if (prop==null)
        return "";  //$NON-NLS-1$
        
        return prop.getValue().getRawValue();
    }

    public void setName(String name) {
        Property prop = PropertyUtils.findCreateProperty(this.definition, NAME);
        // Unlike setDescription, this changes the content of the property's existing value instead
        // of replacing the value.
        prop.getValue().setContent(name);
    }
    
    //
    // Description handling
    //
    public String getDescription() {
        Property prop = PropertyUtils.findProperty(this.definition, DESCRIPTION);
        
        if (prop==null)
        	return "";  //$NON-NLS-1$
        
        return prop.getValue().getRawValue();
    }

    public void setDescription(String value) {
        Property prop = PropertyUtils.findCreateProperty(this.definition, DESCRIPTION);
        ConstantExpression cexp = new ConstantExpression();
        cexp.setComponent("content", value);  //$NON-NLS-1$
        // The description is stored as an expression value wrapping a constant, replacing whatever
        // value the property held before.
        prop.setValue(new Value("expression",cexp));  //$NON-NLS-1$
    }
    
   
    
    public void visit(Visitable parent, Visitor v) {
        if (definition!=null)
            definition.visit(this,v);
    }
    
    /**
     * set the configuration metadata
     * @param cfgmeta
     */
    public void setConfigurationMetadata(ConfigurationMetadata cfgmeta) {
        
        Property prop = null;
        
        // Configuration metadata feature
        Feature cfgmetafeat =  FeatureUtils.findFeature(this.definition,CFG_METADATA_FEATURE);
        // The cfgmetadata child feature is created on the first write, which later lets
        // getConfigurationMetadata read the fields back.
        if (cfgmetafeat == null) {
            cfgmetafeat = new Feature(null, CFG_METADATA_FEATURE);
            this.definition.addFeature(cfgmetafeat);
        }
        
        // Value Type
        if (cfgmeta.getValueType()  != null) {
            // The enum constant's name is stored, e.g. DATE is written as "DATE", which
            // ConfigurationMetadata.setValueType(String) turns back into the constant with
            // ValueType.valueOf.
            prop = PropertyUtils.findCreateProperty(cfgmetafeat, CFG_VALUE_TYPE);
            ConstantExpression cexp = new ConstantExpression();
            cexp.setComponent("content", cfgmeta.getValueType().toString());  //$NON-NLS-1$
            prop.setValue(new Value("expression",cexp));  //$NON-NLS-1$
        }
        else {
            // A null value type removes the stored property, whereas a null XPath or request URL
            // below leaves any earlier stored value in place.
            prop = PropertyUtils.findProperty(cfgmetafeat, CFG_VALUE_TYPE);
            cfgmetafeat.removeProperty(prop);
        }
        
        // Identifier X Path
        if (cfgmeta.getIdentifierXPath()  != null) {
            prop = PropertyUtils.findCreateProperty(cfgmetafeat, CFG_IDENTIFIER_X_PATH);
            ConstantExpression cexp = new ConstantExpression();
            cexp.setComponent("content", cfgmeta.getIdentifierXPath());  //$NON-NLS-1$
            prop.setValue(new Value("expression",cexp));  //$NON-NLS-1$
        }
        
        // Display X Path
        if (cfgmeta.getDisplayXPath()  != null) {
            prop = PropertyUtils.findCreateProperty(cfgmetafeat, CFG_DISPLAY_X_PATH);
            ConstantExpression cexp = new ConstantExpression();
            cexp.setComponent("content", cfgmeta.getDisplayXPath());  //$NON-NLS-1$
            prop.setValue(new Value("expression",cexp));  //$NON-NLS-1$
        }
        
        // Request URL
        if (cfgmeta.getRequestURL()  != null) {
            prop = PropertyUtils.findCreateProperty(cfgmetafeat, CFG_REQUEST_URL);
            ConstantExpression cexp = new ConstantExpression();
            cexp.setComponent("content", cfgmeta.getRequestURL());  //$NON-NLS-1$
            prop.setValue(new Value("expression",cexp));  //$NON-NLS-1$
        }

        
    }
    
    /**
     * get the configuration metadata
     * @return
     */
    public ConfigurationMetadata getConfigurationMetadata() {
        
        // Without a cfgmetadata feature, every field of the returned object stays null.
        ConfigurationMetadata cfgmeta = new ConfigurationMetadata();
        
        // Configuration metadata feature
         Feature cfgmetafeat =  FeatureUtils.findFeature(this.definition,CFG_METADATA_FEATURE);
         if (cfgmetafeat != null) {

             Property prop = null;
             // The properties are searched deeply from the definition itself, not from the
             // cfgmetadata feature found above; a stored type name that is no ValueType constant
             // makes setValueType throw IllegalArgumentException.
             prop = PropertyUtils.findPropertyDeep(this.definition, CFG_VALUE_TYPE);
             cfgmeta.setValueType(PropertyUtils.getPropertyRawValue(prop, null));

             prop = PropertyUtils.findPropertyDeep(this.definition, CFG_IDENTIFIER_X_PATH);
             cfgmeta.setIdentifierXPath(PropertyUtils.getPropertyRawValue(prop, null));
             
             prop = PropertyUtils.findPropertyDeep(this.definition, CFG_DISPLAY_X_PATH);
             cfgmeta.setDisplayXPath(PropertyUtils.getPropertyRawValue(prop, null));
             
             prop = PropertyUtils.findPropertyDeep(this.definition, CFG_REQUEST_URL);
             cfgmeta.setRequestURL(PropertyUtils.getPropertyRawValue(prop, null));   
        }
        
        
        return cfgmeta;
        
    }
    
 
}
