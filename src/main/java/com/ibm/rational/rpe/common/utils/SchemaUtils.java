/*
 * Reads display names and query descriptions out of the appinfo of XSD annotations on element and
 * attribute declarations, and finds the bundled default schema for a model type. Label lookups
 * return the text of the first "label" child of any appinfo element. For attributes, they fall
 * back to "elevation" children. parseAnnotatedElevation turns each elevation into an
 * ElementDescription that holds a query, a value and clauses stored as AliasValue pairs. Both
 * holder classes are inner classes, so they need an enclosing SchemaUtils, which callers reach
 * through the lazily created singleton. getDefaultSchema is static and resolves a path relative to
 * the product home.
 */
package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.dataset.ModelSchema;
import com.ibm.rational.rpe.common.resources.Messages;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utility class to parse schema
 *
 */
public class SchemaUtils {
	
	/**
	 * Schema returned for the generic XML model type; like the other defaults, it is resolved
	 * against the product home directory.
	 */
	private static final String XML_SCHEMA_XSD = "source/XML/examples/RequisitePro.xsd";
	/**
	 * Default schema of Tau model
	 */
	private static final String TAU_SCHEMA_XSD = "source/Tau/schema/ttdMetamodel.xsd";
	/**
	 * Default schema of IBM DOORS model
	 */
	private static final String DOORS_SCHEMA_XSD = "source/DOORS/schema/simpleDOORSSchema.xsd";
	/**
	 * Default schema of IBM DOORS structure
	 */
	private static final String DOORS_STRUCTURE_SCHEMA_XSD = "source/DB Structure/schema/DOORSStructure.xsd";
	
	/**
	 * One clause of an elevation as a name/value pair; either part stays null when the clause node
	 * lacks that attribute.
	 */
	public class AliasValue
	{
		private String aliasName = null;
		private String aliasValue = null;
		
		public AliasValue()
		{			
		}
		
		public AliasValue(String aliasName, String aliasValue)
		{
			this.aliasName = aliasName;
			this.aliasValue = aliasValue;
		}
		
		public String getAliasName() {
			return aliasName;
		}
		public void setAliasName(String aliasName) {
			this.aliasName = aliasName;
		}
		public String getAliasValue() {
			return aliasValue;
		}
		public void setAliasValue(String aliasValue) {
			this.aliasValue = aliasValue;
		}
	}
	
	/**
	 * Parsed form of one elevation node: query and value from its attributes, clauses in document
	 * order, and the attribute name filled in only by getElementDescription.
	 */
	public class ElementDescription
	{		
		private String attributeName = null;
		private List<AliasValue> clauseList = new ArrayList<AliasValue>();
		private String elementQuery = null;
		private String elementValue = null;
						
		public String getElementValue() {
			return elementValue;
		}
		public void setElementValue(String elementValue) {
			this.elementValue = elementValue;
		}
		public String getElementQuery() {
			return elementQuery;
		}
		public void setElementQuery(String elementQuery) {
			this.elementQuery = elementQuery;
		}
		public String getAttributeName() {
			return attributeName;
		}
		public void setAttributeName(String attributeName) {
			this.attributeName = attributeName;
		}
		public void addClause( String attribute, String value )
		{
			clauseList.add(new AliasValue(attribute, value));
		}
		public void addClause( AliasValue aVal )
		{
			clauseList.add(aVal);
		}
		/**
		 * Returns the backing list itself, so entries a caller adds or removes change this
		 * description.
		 */
		public List<AliasValue> getClauses() {
			return clauseList;
		}
		
	}

	/**
	 * Get the display name for the linked element.
	 * @param elementDecl
	 * @return The display name of the element or null if there is no parseable information.
	 */
	public String getAnnotationName( XSDElementDeclaration elementDecl )
	{
		if (elementDecl == null)
			return null;
		XSDAnnotation annotation = elementDecl.getAnnotation();
		if (annotation == null)
			return null;
		// Appinfo elements are scanned in order and only their direct children are checked. Nodes
		// with no local name, such as text nodes, are skipped, and the first label matched
		// case-insensitively wins, even if its text is empty.
		for (Element elem : annotation.getApplicationInformation()) {
			for (int i = 0; i< elem.getChildNodes().getLength(); i++)
			{
				Node node = elem.getChildNodes().item(i);
				if (node.getLocalName()!=null && node.getLocalName().equalsIgnoreCase("label"))
				{					
					return node.getTextContent();
				}
			}
		}
		return null;		
	}
	
	/**
	 * Get the display name for the linked attribute.
	 * @param attributeDecl
	 * @return The display name of the attribute or null if there is no parseable information.
	 */
	public String getAnnotationName( XSDAttributeDeclaration attributeDecl )
	{
		if (attributeDecl == null)
			return null;
		XSDAnnotation annotation = attributeDecl.getAnnotation();
		if (annotation == null)
			return null;
		for (Element elem : annotation.getApplicationInformation()) 
		{
			for (int i = 0; i< elem.getChildNodes().getLength(); i++)
			{
				Node node = elem.getChildNodes().item(i);
				if (node.getLocalName()!=null && node.getLocalName().equalsIgnoreCase("label"))
				{					
					return node.getTextContent();
				}
			}
		}
		// This second pass runs only when no label exists. Within each elevation, clauses named
		// name or view are joined with " - ", so clauses name=Req and view=Tree give "Req - Tree".
		// An elevation that yields nothing passes on to the next one.
		for (Element elem : annotation.getApplicationInformation()) {
			for (int i = 0; i< elem.getChildNodes().getLength(); i++)
			{
				Node node = elem.getChildNodes().item(i);
				ElementDescription attrElement = parseAnnotatedElevation(node);
				if (attrElement!=null)
				{
					String result="";
					for (AliasValue av : attrElement.getClauses())
					{				
						// Clauses with no attribute set leave aliasName null and are skipped.
						if ("name".equalsIgnoreCase(av.aliasName) || "view".equalsIgnoreCase(av.aliasName) )
						{						
							if (result.length()!=0)
								result+=" - ";							
							result+=av.getAliasValue();
						}
					}
					if(result.length()!=0)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Get the description for the linked attribute.
	 * @param attributeDecl
	 * @return The description of the attribute or null if there is no parseable information.
	 */	
	public ElementDescription getElementDescription( XSDAttributeDeclaration attributeDecl )
	{
		if (attributeDecl == null)
			return null;
		XSDAnnotation annotation = attributeDecl.getAnnotation();
		if (annotation == null)
			return null;
		// Labels are not consulted here. The first elevation found is returned even if it has no
		// query, value or clauses.
		for (Element elem : annotation.getApplicationInformation()) {
			for (int i = 0; i< elem.getChildNodes().getLength(); i++)
			{
				Node node = elem.getChildNodes().item(i);
				ElementDescription attrElement = parseAnnotatedElevation(node);
				if (attrElement!=null)
				{
					// Tags the description with its declaration's name so callers can tie it back
					// to the attribute.
					attrElement.setAttributeName(attributeDecl.getName());
					return attrElement;
				}
			}
		}
		return null;
	}

	/** Enables only one instance **/
	private static SchemaUtils instance = null;
	
	/**
	 * Gets the singleton instance.
	 * 
	 * @return Returns the singleton instance.
	 */
	public static SchemaUtils getInstance() {
		// Built on first call and reused by every later call.
		if (instance == null) {
			instance = new SchemaUtils();
		}
		return instance;
	}
	
	/** Disabled default constructor */
	private SchemaUtils() {
		// not used
	}

	/**
	 * Returns null unless the local name is exactly "elevation", which is case-sensitive unlike
	 * the label check, or when the node has no attribute map.
	 */
	public ElementDescription parseAnnotatedElevation(Node node) {
		if ((node.getLocalName() != null) && (node.getLocalName().equals("elevation"))) {
			NamedNodeMap elevation_attrs = node.getAttributes();
			if (elevation_attrs == null)
				return null;
			ElementDescription elevation = new ElementDescription();
			// Only the elem_query and elem_value attributes are copied; any other attribute is
			// ignored, and either field stays null if absent.
			for (int i = 0; i < elevation_attrs.getLength(); i++) {
				Node attrib = elevation_attrs.item(i);
				if (attrib.getLocalName().equals("elem_query"))
					elevation.setElementQuery(attrib.getTextContent());
				else if (attrib.getLocalName().equals("elem_value"))
					elevation.setElementValue(attrib.getTextContent());
			}
			
			// Each direct child named clause becomes one AliasValue, appended in document order;
			// other children are ignored.
			for (int i = 0; i < node.getChildNodes().getLength(); i++) {
				Node clause_node = node.getChildNodes().item(i);
				if ((clause_node.getLocalName() != null) && (clause_node.getLocalName().equals("clause"))) {
					NamedNodeMap clause_attrs = clause_node.getAttributes();
					if (clause_attrs != null) {
						AliasValue clause = new AliasValue();
						for (int j = 0; j < clause_attrs.getLength(); j++) {
							Node attrib = clause_attrs.item(j);
							if (attrib.getLocalName().equals("attribute")) {
								clause.setAliasName(attrib.getTextContent());
							} else if (attrib.getLocalName().equals("value")) {
								clause.setAliasValue(attrib.getTextContent());
							}
						}
						// A clause without a value attribute takes its text content instead, so a
						// clause with attribute="name" and body Req yields name=Req.
						if (clause.getAliasValue() == null) {
							clause.setAliasValue(clause_node.getTextContent());
						}
						elevation.addClause(clause);
					}
				}
			}
			return elevation;
		}
		return null;
	}

	/**
	 * Gets the default schema in the root directory.
	 * @return the default schema URI, null if the schema type is invalid.
	 * @throws RPEException if the schema does not exist.
	 */
	public static URI getDefaultSchema(String schemaType) throws RPEException
	{
		// Types match case-insensitively. An unknown type returns null before any file check,
		// while a known type whose file is absent throws. For example, the Tau type resolves to
		// the product home plus source/Tau/schema/ttdMetamodel.xsd.
		String schema = null;
		// Get the appropriate schema Path
		if (schemaType.equalsIgnoreCase(ModelSchema.TYPE_DOORS))
		{
			schema = new File(AppUtils.getProductHome(),DOORS_SCHEMA_XSD).getAbsolutePath();
		}
		else if (schemaType.equalsIgnoreCase(ModelSchema.TYPE_TAU))
		{
			schema = new File(AppUtils.getProductHome(), TAU_SCHEMA_XSD).getAbsolutePath();
		}
		else if (schemaType.equalsIgnoreCase(ModelSchema.TYPE_GENERIC))
		{
			schema = new File(AppUtils.getProductHome(), XML_SCHEMA_XSD).getAbsolutePath();
		}
		else if (schemaType.equalsIgnoreCase(ModelSchema.TYPE_DOORS_STRUCTURE))
		{
			schema = new File(AppUtils.getProductHome(), DOORS_STRUCTURE_SCHEMA_XSD).getAbsolutePath();
		}
		else
		{
			return null;
		}
		// Existence is checked on the absolute path, and that same path is put into the error
		// message.
		if (!FileUtils.fileExists(schema)) {
			throw new RPEException(Messages.getInstance().getMessage(
					"TemplateLoader.info.schema_not_loaded", new String[] {schema}));
		}
		// File.toURI percent-encodes characters such as the space in "DB Structure", so the result
		// is a valid file URI.
		return new File(schema).toURI();
	}
}
