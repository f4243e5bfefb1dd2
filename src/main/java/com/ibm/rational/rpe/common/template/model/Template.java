/*
 * Holds a parsed template as mutable state that a loader fills in. It keeps metadata, the version
 * read from that metadata, a query separator, the root content element, and lists of styles,
 * master pages, data sources, variables and schemas. The lists start empty, grow only through the
 * add methods, and the getters return the live lists. processMetadata must run after setMetadata,
 * because it reads the version from whatever metadata is set at that moment.
 */
package com.ibm.rational.rpe.common.template.model;

import java.util.ArrayList;
import java.util.List;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.dataset.DataSource;
import com.ibm.rational.rpe.common.dataset.ModelSchema;
import com.ibm.rational.rpe.common.template.RPETemplateTraits;
import com.ibm.rational.rpe.common.utils.PropertyUtils;

/**
 * A parsed template: metadata, data sources, schemas, variables, master pages, styles and content.
 */
public class Template {

	private Feature metadata = null;
	private String version = null;
	private String querySeparator = null;
	/**
	 * The root element exists from construction and the constructor tags it as content, so the
	 * template's top elements are added as its children.
	 */
	private Element content = new Element();
	private List<Style> styles = new ArrayList<Style>();
	private List<MasterPage> masterPages = new ArrayList<MasterPage>();
	private List<DataSource> datasets = new ArrayList<DataSource>();
	private List<TemplateVariable> variables = new ArrayList<TemplateVariable>();
	private List<ModelSchema> schemas = new ArrayList<ModelSchema>();

	public Template() {
		content.setTag(RPETemplateTraits.CONTENT);
	}

	public Feature getMetadata() {
		return metadata;
	}

	public void setMetadata(Feature metadata) {
		this.metadata = metadata;
	}

	/**
	 * Reads the metadata properties once they are all loaded.
	 */
	public void processMetadata() {
		// Looks up the version property anywhere in the metadata tree, not only at its top level.
		// It overwrites any version read before, so calling it again after new metadata is set
		// refreshes the value.
		version = PropertyUtils.getPropertyRawValue(PropertyUtils.findPropertyDeep(metadata, RPETemplateTraits.VERSION), null);
	}

	public String getVersion() {
		return version;
	}

	public String getQuerySeparator() {
		return querySeparator;
	}

	public void setQuerySeparator(String querySeparator) {
		this.querySeparator = querySeparator;
	}

	/**
	 * @return the element that holds the template's top elements
	 */
	public Element getContent() {
		return content;
	}

	public void addStyle(Style style) {
		styles.add(style);
	}

	public List<Style> getStyles() {
		return styles;
	}

	public void addMasterPages(MasterPage masterPage) {
		masterPages.add(masterPage);
	}

	public List<MasterPage> getMasterPages() {
		return masterPages;
	}

	public void addDataset(DataSource dataSource) {
		datasets.add(dataSource);
	}

	public List<DataSource> getDatasets() {
		return datasets;
	}

	public void addVariable(TemplateVariable variable) {
		variables.add(variable);
	}

	public List<TemplateVariable> getVariables() {
		return variables;
	}

	public void addSchema(ModelSchema schema) {
		schemas.add(schema);
	}

	public List<ModelSchema> getSchemas() {
		return schemas;
	}
}
