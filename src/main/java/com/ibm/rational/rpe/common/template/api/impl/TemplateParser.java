/*
 * Parses a report template XML document into a Template model using a pull-style StAX reader. Call
 * initDriver first: it opens the stream and validates it against a schema bundled on the
 * classpath. parseTemplateFile then walks the top-level sections and passes the shared reader to
 * one handler per section, and each handler reads events until its own end tag. All handlers share
 * usedIds (element ids and data link handles), dlinks (data links by handle) and querySeparator,
 * which the metadata section sets and later data link queries use. Registered ElementUpdaters run
 * on each finished element and variable, and cleanup closes the stream.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.expression.ConstantExpression;
import com.ibm.rational.rpe.common.data.expression.DataExpression;
import com.ibm.rational.rpe.common.data.expression.IExpression;
import com.ibm.rational.rpe.common.data.expression.StyledTextExpression;
import com.ibm.rational.rpe.common.dataset.DataSource;
import com.ibm.rational.rpe.common.dataset.ModelSchema;
import com.ibm.rational.rpe.common.log.MessagesMapping;
import com.ibm.rational.rpe.common.log.RPELog;
import com.ibm.rational.rpe.common.resources.Messages;
import com.ibm.rational.rpe.common.template.model.DataLink;
import com.ibm.rational.rpe.common.template.model.Element;
import com.ibm.rational.rpe.common.template.model.FormatInfo;
import com.ibm.rational.rpe.common.template.model.MasterPage;
import com.ibm.rational.rpe.common.template.model.SortClause;
import com.ibm.rational.rpe.common.template.model.Style;
import com.ibm.rational.rpe.common.template.model.Template;
import com.ibm.rational.rpe.common.template.model.TemplateVariable;
import com.ibm.rational.rpe.common.template.model.VariableAssignment;
import com.ibm.rational.rpe.common.utils.FeatureUtils;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.RPEException;
import com.ibm.rational.rpe.common.utils.TranslationUtils;
import com.ibm.rational.rpe.common.utils.VersionUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The collections filled during parsing are never cleared, so ids, handles and data links from an
 * earlier parse stay visible to any later parse on the same instance.
 */
@SuppressWarnings("restriction")
public class TemplateParser {

	/**
	 * The leading slash makes getResourceAsStream resolve this name from the classpath root, not
	 * from this class's package.
	 */
	private static final String TEMPLATE_XSD = "/TemplateXMLSchema.xsd"; //$NON-NLS-1$

	/**
	 * Lowest candidate for a generated element id. It only ever increases, and generateElementID
	 * moves it past any value already in usedIds.
	 */
	private long idseed = 1;
	private long dataLinkHandleIdSeed = 1;
	/**
	 * Opened by initDriver and closed by cleanup. It is set before the reader is created, so
	 * cleanup still closes it if creating the reader fails.
	 */
	private InputStream inputStream = null;

	private XMLInputFactory factory = null;
	/**
	 * Created by initDriver and shared by every process method. parseTemplateFile called before
	 * initDriver dereferences a null reader and throws NullPointerException.
	 */
	private XMLStreamReader reader = null;
	/**
	 * Parses property, feature and expression subtrees. It is handed the same reader, so each
	 * caller goes on from wherever the helper leaves the stream.
	 */
	private ReportParser helperParser = null;
	/**
	 * Handle to DataLink, filled in document order by processDataLink. A "context" attribute can
	 * therefore only resolve to a data link that appeared earlier; an unknown handle gives a null
	 * context.
	 */
	private Map<String, DataLink> dlinks = null;
	/**
	 * Holds explicit element ids, generated ids and data link handles. generateElementID skips
	 * every string in it, so a handle "12" keeps any element from being given the generated id
	 * "12".
	 */
	private Set<String> usedIds = null;
	/**
	 * Runs in registration order, once per element at its end tag and once per variable at its end
	 * tag.
	 */
	private List<ElementUpdater> elUpdaterList = null;
	private HashMap<String, IExpression> textConstant = null;

	/**
	 * Stays null until a metadata section is read. After that it holds "." or the metadata's
	 * "Query Separator" value, and processDataLink uses it to rewrite queries.
	 */
	private String querySeparator = null;

	/**
	 * Receives the default text of constant and styled-text content and supplies translated text
	 * for that content.
	 */
	private TranslationUtils translationUtils = null;

	/**
	 * Only creates empty collections. Nothing is opened here, so initDriver must run before
	 * parseTemplateFile.
	 */
	public TemplateParser(TranslationUtils translationUtils) {
		super();
		helperParser = new ReportParser();
		dlinks = new HashMap<String, DataLink>();
		usedIds = new HashSet<String>();
		elUpdaterList = new LinkedList<ElementUpdater>();
		textConstant = new HashMap<String, IExpression>();
		this.translationUtils = translationUtils;
	}

	/**
	 * Updaters only see elements and variables finished after they are added, so register them
	 * before parseTemplateFile.
	 */
	public void addElementUpdater(ElementUpdater elUpdater) {
		elUpdaterList.add(elUpdater);
	}

	/**
	 * Configures the factory, opens the URL stream and creates the reader, then validates.
	 * Validation receives the URI rather than this stream, so the reader still starts at the
	 * beginning of the document.
	 */
	public void initDriver(URI uri) throws RPEException {

		// JAXP's lookup chooses the StAX implementation. The two properties below are set on every
		// instance the lookup returns.
		factory = XMLInputFactory.newInstance();
		// do not resolve external entities
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// character references do not split a text into several events
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		
		try {
			// A relative URI makes toURL throw IllegalArgumentException. That is unchecked, is not
			// caught below, and therefore propagates unwrapped.
			URL url = uri.toURL();
			inputStream = url.openStream();
			reader = factory.createXMLStreamReader(inputStream);

		} catch (FileNotFoundException e) {
			// FileNotFoundException extends IOException, so this clause must stay before the
			// IOException clause or the compiler rejects it. Both are wrapped in RPEException the
			// same way.
			throw new RPEException(e);
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		} catch (MalformedURLException e) {
			throw new RPEException(e);
		} catch (IOException e) {
			throw new RPEException(e);
		}

		// validate the template with respect to the XSD
		validate(uri);
	}

	/**
	 * Closes only the input stream, not the reader. A failure to close is logged under message
	 * "2010" and swallowed.
	 */
	public void cleanup() {

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// cannot do much here
				RPELog.getInstance().logMessage("2010", null, e,
						Messages.getInstance());
			}
			// Clearing the field makes a second cleanup call do nothing.
			inputStream = null;
		}
	}

	/**
	 * Returns the point where the next id search starts. For example, with explicit ids "1" and
	 * "2" and one generated id, the search moves 1 to 2 to 3 and hands out "3", and this returns
	 * 3. If no id was ever generated it returns 1.
	 */
	public long getLastElementID() {
		return idseed;
	}

	/**
	 * If the schema resource is absent, getResourceAsStream returns null, and that null is passed
	 * to the validator as is.
	 */
	private void validate(URI uri) throws RPEException {
		InputStream schemaStream = this.getClass().getResourceAsStream(TEMPLATE_XSD);
		XMLValidator xmlValidator = new XMLValidator();
		xmlValidator.validate(uri, schemaStream);
	}

	/**
	 * Any START_ELEMENT with a known section name is sent to its handler, which returns after that
	 * section's end tag. Unknown elements are skipped, but their children are still examined by
	 * this loop. Sections can come in any order, but metadata must come before any data links
	 * whose queries need separator conversion. A repeated section is processed again.
	 */
	public Template parseTemplateFile() throws RPEException {
		Template template = new Template();

		try {

			while (reader.hasNext()) {

				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					// Besides building the metadata feature, this branch sets the query separator,
					// loads template properties and checks the version, in that order.
					if (reader.getLocalName().equals("metadata")) { //$NON-NLS-1$
						Feature metadata = new Feature();
						metadata.setTag("metadata"); //$NON-NLS-1$
						processMetadata(reader, metadata);
						template.setMetadata(metadata);

						// obtain the default query separator from properties
						querySeparator = "."; //$NON-NLS-1$
						if (metadata != null) {
							Property prop = PropertyUtils.findPropertyDeep(
									metadata, "Query Separator"); //$NON-NLS-1$
							// An empty "Query Separator" value leaves querySeparator as "", which
							// processDataLink treats as no conversion.
							if (prop != null && prop.getValue() != null)
								querySeparator = prop.getValue().getRawValue();
						}

						// the template query separator is always '/'
						template.setQuerySeparator("/"); //$NON-NLS-1$

						// process properties after metadata has been fully
						// loaded
						template.processMetadata();

						// check version compatibility
						String loadedVersion = template.getVersion();
						if (loadedVersion != null && loadedVersion.length() != 0 && !loadedVersion.equals("1.1.1.1") //$NON-NLS-1$
								&& VersionUtils.compareVersions("1.1.1.1", loadedVersion) < 0) { //$NON-NLS-1$
							RPELog.getInstance().logMessage(MessagesMapping.RPE_2024, new String[] { loadedVersion }, null, Messages.getInstance());
							throw new RPEException(Messages.getInstance().getMessage("template.load.incorrect_version", new String[] { loadedVersion }));  //$NON-NLS-1$
						}
					} else if (reader.getLocalName().equals("dataset")) { //$NON-NLS-1$
						processDataSet(reader, template);
					} else if (reader.getLocalName().equals("masterpages")) { //$NON-NLS-1$
						processMasterPages(reader, template);
					} else if (reader.getLocalName().equals("styles")) { //$NON-NLS-1$
						processStyles(reader, template);
					} else if (reader.getLocalName().equals("content")) { //$NON-NLS-1$
						processContent(reader, template);
					}
					break;
				}
			}
			return template;
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
	}

	/**
	 * Adds each element child to the template content. Nested elements are consumed by the
	 * recursive processElement, so their starts and ends never reach this loop.
	 */
	private void processContent(XMLStreamReader reader, Template template)
			throws XMLStreamException, RPEException {
		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("element")) { //$NON-NLS-1$
					Element contentElement = new Element();
					processElement(reader, contentElement);
					template.getContent().addElement(contentElement);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("content")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * Only "property" children become metadata properties. Each is added in document order.
	 */
	private void processMetadata(XMLStreamReader reader, Feature metadata)
			throws XMLStreamException, RPEException {
		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("property")) { //$NON-NLS-1$
					Property prop = new Property();
					helperParser.processProperty(reader, prop);
					metadata.addProperty(prop);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("metadata")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * Builds one Style per "style" child, in document order, until the closing "styles" tag.
	 */
	private void processStyles(XMLStreamReader reader, Template template)
			throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("style")) { //$NON-NLS-1$
					Style style = new Style();
					processStyle(reader, style);
					template.addStyle(style);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("styles")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * Takes the style id from the "name" attribute. A "definition" feature becomes the style
	 * definition, and a "format" feature is merged into the style's existing format info.
	 */
	private void processStyle(XMLStreamReader reader, Style style)
			throws XMLStreamException, RPEException {

		// precondition: reader points to the style start element

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if (reader.getAttributeLocalName(i).equals("name")) { //$NON-NLS-1$
				style.setId(reader.getAttributeValue(i));
			}
		}

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$
					Feature feature = new Feature();
					helperParser.processFeature(reader, feature);

					if (feature.getTag().equals("definition")) { //$NON-NLS-1$
						style.setDefinition(feature);
					} else if (feature.getTag().equals("format")) { //$NON-NLS-1$
						// copy all the contents to the style format info
						FeatureUtils.removeFeatures(feature, "definition"); //$NON-NLS-1$
						// The nested definitions are removed first, so they are not carried into
						// the format info by the copy.
						style.getFormatInfo().copy(feature);
					}

				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("style")) //$NON-NLS-1$
					return;
				break;
			}
		}
	}

	/**
	 * Builds one MasterPage per "masterpage" child, in document order.
	 */
	private void processMasterPages(XMLStreamReader reader, Template template)
			throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("masterpage")) { //$NON-NLS-1$
					MasterPage masterPage = new MasterPage();
					processMasterPage(reader, masterPage);
					template.addMasterPages(masterPage);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("masterpages")) //$NON-NLS-1$
					return;
				break;
			}
		}
	}

	/**
	 * "default" is true only for the exact string "true". Values such as "TRUE" or "1" give false.
	 */
	private void processMasterPageAttributes(XMLStreamReader reader,
			MasterPage masterPage) throws XMLStreamException, RPEException {

		for (int i = 0; i < reader.getAttributeCount(); i++) {

			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);

			if (attributeName.equals("id")) { //$NON-NLS-1$
				masterPage.setId(attributeValue);
			} else if (attributeName.equals("default")) { //$NON-NLS-1$
				masterPage.setDefault(attributeValue.equals("true")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Attributes are read first, so name and default properties in a later "definition" feature
	 * replace the attribute values. A "format" feature becomes the page layout. An element tagged
	 * "content" provides the header and footer.
	 */
	private void processMasterPage(XMLStreamReader reader,
			MasterPage masterPage) throws XMLStreamException, RPEException {

		// parse master page attributes
		processMasterPageAttributes(reader, masterPage);

		while (reader.hasNext()) {

			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				// detect if it is general definition element or custom element
				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$

					Feature masterFeature = new Feature();
					helperParser.processFeature(reader, masterFeature);
					
					if (masterFeature.getTag().equals("definition")) { //$NON-NLS-1$

						Property prop = null;
						prop = PropertyUtils.findPropertyDeep(masterFeature, "name"); //$NON-NLS-1$
						if (prop != null) {
							// The "name" property becomes the page id, replacing any id attribute
							// read earlier.
							masterPage.setId(prop.getValue().getRawValue());
						}

						prop = PropertyUtils.findPropertyDeep(masterFeature, "default"); //$NON-NLS-1$
						if (prop != null) {
							masterPage.setDefault(prop.getValue().getRawValue()
									.equals("true")); //$NON-NLS-1$
						}

						masterPage.setDefinition(masterFeature);

					} else if (masterFeature.getTag().equals("format")) { //$NON-NLS-1$
						// copy all the contents to the master page layout
						FormatInfo masterLayout = new FormatInfo();
						// Only the direct child features and properties of the "format" feature
						// are moved into the new FormatInfo. The wrapper feature itself is
						// dropped.
						for (Feature feature : masterFeature.getFeatures())
							masterLayout.addFeature(feature);
						for (Property property : masterFeature.getProperties())
							masterLayout.addProperty(property);

						masterPage.setLayout(masterLayout);						
					}

				} else if (reader.getLocalName().equals("element")) { //$NON-NLS-1$

					Element masterElement = new Element();
					// Master page elements go through the same processElement path, so they use up
					// element ids and trigger the element updaters like body content.
					processElement(reader, masterElement);

					// Only direct children of the "content" element are checked, and only those
					// tagged exactly "header" or "footer". Any other tag, or a deeper nesting, is
					// ignored.
					if (masterElement.getTag().equals("content")) { //$NON-NLS-1$

						// store the header and the footer found in the content
						List<Element> elements = masterElement.getElements();
						for (Element elm : elements) {
							if (elm.getTag().equals("header")) { //$NON-NLS-1$
								masterPage.setHeader(elm);
							} else if (elm.getTag().equals("footer")) { //$NON-NLS-1$
								masterPage.setFooter(elm);
							}
						}
					}
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("masterpage")) { //$NON-NLS-1$
					return;
				}

				break;
			}

		}
	}

	/**
	 * Returns the first decimal string from idseed upward that is not in usedIds, without adding
	 * it; the caller adds it. Example: usedIds {"1","2","4"} and idseed 1 gives "3"; once "3" is
	 * added, the next call skips 3 and 4 and gives "5".
	 */
	private String generateElementID() {
		// find the first available element id
		while (usedIds.contains(Long.toString(idseed))) {
			idseed++;
		}
		return Long.toString(idseed);
	}

	/**
	 * Reads attributes, assigns the id before any child is read, then consumes children
	 * recursively. A parent therefore gets a lower generated id than its descendants, while
	 * updaters run at each end tag, so children are updated before their parent.
	 */
	private void processElement(XMLStreamReader reader, Element element)
			throws XMLStreamException, RPEException {

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);

			if (attributeName.equals("tag")) { //$NON-NLS-1$
				element.setTag(attributeValue);
			} else if (attributeName.equals("type")) { //$NON-NLS-1$
				element.setType(attributeValue);
			} else if (attributeName.equals("recursive")) { //$NON-NLS-1$
				element.setRecursiveLevel(attributeValue);
			} else if (attributeName.equals("recursive_segments")) { //$NON-NLS-1$
				element.setRecursiveSegments(attributeValue);
			} else if (attributeName.equals("id")) { //$NON-NLS-1$
				element.setId(attributeValue);
			}
		}

		// An empty id attribute counts as missing and gets a generated id.
		if (element.getId() == null || element.getId().length() == 0) {
			String newId = generateElementID();
			element.setId(newId);
			usedIds.add(newId);
		} else {
			// the element has an id - add it to the used id list
			usedIds.add(element.getId());
		}

		while (reader.hasNext()) {

			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$
					Feature insideFeature = new Feature();
					helperParser.processFeature(reader, insideFeature);

					// The direct children of the "format" feature become a fresh FormatInfo that
					// replaces the element's format info. A "metadata" feature is stored whole.
					if (insideFeature.getTag().equals("format")) { //$NON-NLS-1$
						FormatInfo elementFormatInfo = new FormatInfo();
						for (Feature feature : insideFeature.getFeatures())
							elementFormatInfo.addFeature(feature);
						for (Property property : insideFeature.getProperties())
							elementFormatInfo.addProperty(property);
						element.setFormatInfo(elementFormatInfo);
					}
					if (insideFeature.getTag().equals("metadata")) { //$NON-NLS-1$
						element.setMetadata(insideFeature);
					}

				} else if (reader.getLocalName().equals("element")) { //$NON-NLS-1$
					// inside element
					Element insideElement = new Element();
					processElement(reader, insideElement);
					element.addElement(insideElement);

				} else if (reader.getLocalName().equals("expression")) { //$NON-NLS-1$
					// expression
					boolean isCondition = false;
					boolean isContent = false;

					for (int i = 0; i < reader.getAttributeCount(); i++) {
						if (reader.getAttributeLocalName(i).equals("tag")) { //$NON-NLS-1$
							if (reader.getAttributeValue(i).equals("condition")) //$NON-NLS-1$
								isCondition = true;

							if (reader.getAttributeValue(i).equals("content")) { //$NON-NLS-1$
								isContent = true;
							}
						}
					}

					IExpression elementExpression = helperParser
							.processExpression(reader);

					if (isCondition) {
						element.setCondition(elementExpression);
					}

					if (isContent) {
						element.setContent(elementExpression);

						// record text content as default translation properties
						if (elementExpression instanceof ConstantExpression) {
							// Example key: an element tagged "paragraph" with id "7" gives
							// "element.paragraph.constant.7". The untranslated text is recorded
							// even when a translation replaces it below.
							String p = "element." + element.getTag() + "." //$NON-NLS-1$ //$NON-NLS-2$
									+ "constant" + "." + element.getId(); //$NON-NLS-1$ //$NON-NLS-2$
							translationUtils
									.updateDefaultProperties(
											p,
											((ConstantExpression) elementExpression)
													.getValue().toString());

						}

						if (elementExpression instanceof StyledTextExpression) {
							String p = "element." + element.getTag() + "." //$NON-NLS-1$ //$NON-NLS-2$
									+ "styled_text" + "." + element.getId(); //$NON-NLS-1$ //$NON-NLS-2$
							translationUtils
									.updateDefaultProperties(
											p,
											((StyledTextExpression) elementExpression)
													.getValue().toString());
						}

						// replace text content with its translation, if any
						if (translationUtils.Template_Locale != null
								&& translationUtils
										.getTemplatePropertiesLocation() != null) {
							// Translation properties are loaded lazily, for the first constant or
							// styled-text content, and only when both a locale and a properties
							// location are set.
							if (elementExpression instanceof ConstantExpression
									|| elementExpression instanceof StyledTextExpression) {
								if (translationUtils
										.isTranslationPropertyEmpty()) {
									translationUtils.setTranslationProperty(
											translationUtils.Template_Locale,
											translationUtils
													.getTemplatePropertiesLocation());
								}
								if (elementExpression instanceof ConstantExpression) {
									String propertiesKey = "element." + element.getTag() + "." //$NON-NLS-1$ //$NON-NLS-2$
											+ "constant" + "." + element.getId(); //$NON-NLS-1$ //$NON-NLS-2$
									if (translationUtils
											.hasTranslationProperty(propertiesKey)) {
										// A translation replaces the content with a new expression
										// whose "content" component is the translated string.
										// Without a matching key the original expression stays.
										ConstantExpression c = new ConstantExpression();
										c.setComponent(
												"content", translationUtils.getTranslationProperty(propertiesKey)); //$NON-NLS-1$
										element.setContent(c);
									}
								} else if (elementExpression instanceof StyledTextExpression) {
									String propertiesKey = "element." + element.getTag() + "." //$NON-NLS-1$ //$NON-NLS-2$
											+ "styled_text" + "." + element.getId(); //$NON-NLS-1$ //$NON-NLS-2$
									if (translationUtils
											.hasTranslationProperty(propertiesKey)) {
										StyledTextExpression st = new StyledTextExpression();
										st.setComponent(
												"content", translationUtils.getTranslationProperty(propertiesKey)); //$NON-NLS-1$
										element.setContent(st);
									}
								}
							}
						}
					}

				} else if (reader.getLocalName().equals("data")) { //$NON-NLS-1$
					DataLink dLink = new DataLink();
					processDataLink(reader, dLink);
					// The data link is registered under its handle inside processDataLink, so
					// later links can name it as their context.
					element.setData(dLink);
				} else if (reader.getLocalName().equals("assignments")) { //$NON-NLS-1$
					processAssignments(reader, element);
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				// Returns on the first "element" end tag seen here. Nested elements have already
				// consumed their own end tags, so this one is always the element's own.
				if (reader.getLocalName().equals("element")) { //$NON-NLS-1$

					// call the element updaters
					for (ElementUpdater elUpdater : elUpdaterList) {
						elUpdater.update(element);
					}

					return;
				}

				break;
			}

		}

	}

	/**
	 * Adds the assignments in document order. Each assignment's value expression is consumed
	 * inside processVariableAssignment.
	 */
	private void processAssignments(XMLStreamReader reader, Element element)
			throws XMLStreamException, RPEException {
		while (reader.hasNext()) {
			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("assignment")) { //$NON-NLS-1$
					VariableAssignment assignment = processVariableAssignment(reader);
					element.getAssignments().addAssignment(assignment);
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("assignments")) //$NON-NLS-1$
					return;

				break;
			}

		}

	}

	private VariableAssignment processVariableAssignment(
			XMLStreamReader reader) throws XMLStreamException, RPEException {

		VariableAssignment assignment = new VariableAssignment();

		// Uses the attribute at position 0 as the variable name, whatever that attribute is
		// called.
		String variable = reader.getAttributeValue(0);
		assignment.setVariable(variable);

		// The value is set if the next tag, past any whitespace, starts an expression element.
		if (reader.hasNext()) {
			reader.nextTag();

			int eventType = reader.getEventType();

			// For an empty assignment, nextTag stops on its END_ELEMENT and the value stays unset.
			// Either way processAssignments goes on to the next sibling.
			if (eventType == XMLStreamConstants.START_ELEMENT) {
				IExpression expression = helperParser
						.processExpression(reader);
				assignment.setValue(expression);
			}

		}

		return assignment;
	}

	/**
	 * Reads attributes, registers the link under its handle, then reads query, sort, filter and
	 * limit children until the closing "data" tag.
	 */
	private void processDataLink(XMLStreamReader reader, DataLink dataLink)
			throws XMLStreamException, RPEException {

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);

			if (attributeName.equals("source")) { //$NON-NLS-1$
				dataLink.setDataSourceID(attributeValue);
			} else if (attributeName.equals("handle")) { //$NON-NLS-1$
				dataLink.setHandle(attributeValue);
				// Recording the handle stops generateElementID from handing out the same string as
				// an element id.
				usedIds.add(attributeValue);
			} else if (attributeName.equals("context")) { //$NON-NLS-1$
				// Resolved at once, so the context must refer to a data link parsed earlier in the
				// document.
				dataLink.setContext(dlinks.get(attributeValue));
			}
		}

		// map datalink handle
		dlinks.put(dataLink.getHandle(), dataLink);

		while (reader.hasNext()) {
			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("query")) { //$NON-NLS-1$
					// obtain inner text
					String query = processQuery(reader);

					// Queries are stored with "/" as the separator, which matches the template
					// separator set from the metadata. Example: with "Query Separator" set to ".",
					// "a.b.c" becomes "a/b/c". If no metadata was read before this data link,
					// querySeparator is still null and the query is kept as written, as is an
					// empty query (null).
					if (query != null && querySeparator != null && querySeparator.length() != 0
							&& !querySeparator.equals("/")) { //$NON-NLS-1$
						// String.replace replaces every literal occurrence, not a regex, so a
						// multi-character separator such as "::" is also handled.
						query = query.replace(querySeparator, "/"); //$NON-NLS-1$
					}

					dataLink.setQuery(query);

				} else if (reader.getLocalName().equals("sort")) { //$NON-NLS-1$
					processSort(reader, dataLink);
				} else if (reader.getLocalName().equals("filter")) { //$NON-NLS-1$
					processFilter(reader, dataLink);
				} else if (reader.getLocalName().equals("limit")) { //$NON-NLS-1$
					// obtain inner text
					String strval = processDataLinkLimit(reader);
					try {
						int limit = Integer.parseInt(strval);
						dataLink.setLimit(limit);
					} catch (Exception e) {
						// ignore
					}
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("data")) //$NON-NLS-1$
					return;

				break;
			}

		}

	}

	/**
	 * An "expression" child becomes the structured filter and a "native" child becomes raw filter
	 * text. Both can be set from the same filter element.
	 */
	private void processFilter(XMLStreamReader reader, DataLink dataLink)
			throws XMLStreamException, RPEException {
		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("expression")) { //$NON-NLS-1$
					IExpression filterExpression = helperParser
							.processExpression(reader);
					dataLink.getFilter().setAltairFilter(filterExpression);
				} else if (reader.getLocalName().equals("native")) { //$NON-NLS-1$
					String filter = readText(reader, "native"); //$NON-NLS-1$
					dataLink.getFilter().setNativeFilter(filter);
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("filter")) //$NON-NLS-1$
					return;

				break;
			}

		}

	}

	/**
	 * Clauses are added in document order, so that order is the sort priority. A "native" child
	 * sets raw sort text.
	 */
	private void processSort(XMLStreamReader reader, DataLink dataLink)
			throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("clause")) { //$NON-NLS-1$
					SortClause sort = new SortClause();
					processSortClause(reader, sort);
					dataLink.getSort().addClause(sort);
				} else if (reader.getLocalName().equals("native")) { //$NON-NLS-1$
					String sort = readText(reader, "native"); //$NON-NLS-1$
					dataLink.getSort().setNativeSort(sort);
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("sort")) //$NON-NLS-1$
					return;

				break;
			}

		}

	}

	private void processSortClause(XMLStreamReader reader, SortClause sortClause)
			throws XMLStreamException, RPEException {

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);

			// Only "desc" changes the direction. Any other value keeps the SortClause's default
			// direction.
			if (attributeName.equals("direction")) { //$NON-NLS-1$
				if (attributeValue.equals("desc")) { //$NON-NLS-1$
					sortClause.setDirection(SortClause.Direction.SORT_DESC);
				}
			} 
		}

		while (reader.hasNext()) {
			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {

			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("expression")) {//$NON-NLS-1$
					// A sort expression of any type other than DataExpression makes this cast
					// throw ClassCastException.
					DataExpression sortExpression = (DataExpression)helperParser
							.processExpression(reader);
					sortClause.setDataexpr(sortExpression);
				}

				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("clause")) //$NON-NLS-1$
					return;

				break;
			}

		}

	}

	/**
	 * Stops at the first "limit" end tag and returns the last text event seen, which is the limit
	 * value or null.
	 */
	private String processDataLinkLimit(XMLStreamReader reader)
			throws XMLStreamException {

		// precondition: reader is at an start limit element
		String result = null;

		// Same rule as processQuery: the text, coalesced into one event; null means no text.
		while (reader.hasNext()) {
			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("limit")) { //$NON-NLS-1$
					return result;
				}

				break;

			case XMLStreamConstants.CHARACTERS:
				// Assigned, not appended, so only the last text event counts. A comment splits the
				// text into two events, and the text after the comment wins.
				result = reader.getText();
				break;
			}

		}

		return result;

	}

	private String processQuery(XMLStreamReader reader)
			throws XMLStreamException {

		// precondition: reader is at an start query element
		String result = null;

		// The reader coalesces the text into one event. Returns null if the element has no text.
		while (reader.hasNext()) {
			reader.next();

			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("query")) { //$NON-NLS-1$
					return result;
				}

				break;

			case XMLStreamConstants.CHARACTERS:
				// Whitespace-only text still counts, so such a query returns the spaces rather
				// than null. Text split by a comment keeps only the part after it: "a.b<!--x-->.c"
				// returns ".c".
				result = reader.getText();
				break;
			}

		}

		return result;

	}

	/**
	 * Sends sources, schemas and variables to their handlers, in whatever order the document gives
	 * them.
	 */
	private void processDataSet(XMLStreamReader reader, Template template)
			throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("sources")) //$NON-NLS-1$
					processDataSetSources(reader, template);
				else if (reader.getLocalName().equals("schemas")) //$NON-NLS-1$
					processDataSetSchemas(reader, template);
				else if (reader.getLocalName().equals("variables")) //$NON-NLS-1$
					processDataSetVariables(reader, template);
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("dataset")) //$NON-NLS-1$
					return;
				break;
			}
		}
	}

	/**
	 * Creates one DataSource per "source" child and adds it to the template in document order.
	 */
	private void processDataSetSources(XMLStreamReader reader,
			Template template) throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("source")) { //$NON-NLS-1$
					DataSource dataSource = new DataSource();
					processDataSource(reader, dataSource);
					template.addDataset(dataSource);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("sources")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * Creates one TemplateVariable per "variable" child. The updaters run inside processVariable
	 * before the variable is added here.
	 */
	private void processDataSetVariables(XMLStreamReader reader,
			Template template) throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("variable")) {//$NON-NLS-1$
					TemplateVariable tvar = new TemplateVariable();
					processVariable(reader, tvar);
					template.addVariable(tvar);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("variables")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * A "definition" feature sets the variable's definition. Loose "property" children are added
	 * to whatever getDefinition returns at that moment, so they are meant to follow the definition
	 * feature.
	 */
	private void processVariable(XMLStreamReader reader,
			TemplateVariable variable) throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:

				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$
					Feature feature = new Feature();
					helperParser.processFeature(reader, feature);
					if (feature.getTag().equals("definition")) { //$NON-NLS-1$
						variable.setDefinition(feature);
					}
				} else if (reader.getLocalName().equals("property")) {  //$NON-NLS-1$
					
					Property prop = new Property();
					helperParser.processProperty(reader, prop);
					variable.getDefinition().addProperty(prop);
				}
				break;

			case XMLStreamConstants.END_ELEMENT:

				if (reader.getLocalName().equals("variable")) { //$NON-NLS-1$
					
					// call the element updaters
					for (ElementUpdater elUpdater : elUpdaterList) {
						// The variable is passed to each updater as soon as its closing tag is
						// read, before the caller adds it to the template.
						elUpdater.update(variable);
					}
					
					return;
				}
				break;
			}
		}

	}

	/**
	 * Creates one ModelSchema per "schema" child and adds it to the template in document order.
	 */
	private void processDataSetSchemas(XMLStreamReader reader,
			Template template) throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("schema")) { //$NON-NLS-1$
					ModelSchema mSchema = new ModelSchema();
					processModelSchema(reader, mSchema);
					template.addSchema(mSchema);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("schemas")) //$NON-NLS-1$
					return;
				break;
			}
		}

	}

	/**
	 * Each "feature" child is passed to setContent in turn. Other children are skipped.
	 */
	private void processModelSchema(XMLStreamReader reader, ModelSchema schema)
			throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$
					Feature schemaFeature = new Feature();
					helperParser.processFeature(reader, schemaFeature);
					schema.setContent(schemaFeature);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("schema")) //$NON-NLS-1$
					return;
				break;
			}

		}
	}

	/**
	 * Only a "definition" feature is kept. Its "id" property, as found by findProperty, is renamed
	 * "name" before it is stored. Other features are read and dropped.
	 */
	private void processDataSource(XMLStreamReader reader,
			DataSource dataSource) throws XMLStreamException, RPEException {

		while (reader.hasNext()) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT:
				if (reader.getLocalName().equals("feature")) { //$NON-NLS-1$
					Feature feature = new Feature();
					helperParser.processFeature(reader, feature);
					
					// the "id" property of the definition is renamed to "name"
					if (feature.getTag().equals("definition")) { //$NON-NLS-1$
						Property prop = PropertyUtils.findProperty(feature,	"id"); //$NON-NLS-1$
						if (prop != null) {
							prop.setName("name"); //$NON-NLS-1$
						}
						
						dataSource.setDefinition(feature);
					} 					
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals("source")) { //$NON-NLS-1$
					return;
				}
				break;
			}

		}

	}

	/**
	 * Appends every text event until the end tag named tag, including text inside nested children.
	 * Unlike processQuery, an element with no text gives "" instead of null.
	 */
	private String readText(XMLStreamReader reader, String tag)
			throws XMLStreamException {
		boolean done = false;
		String result = ""; //$NON-NLS-1$
		while (reader.hasNext() && !done) {

			reader.next();
			int eventType = reader.getEventType();

			switch (eventType) {
			case XMLStreamConstants.END_ELEMENT:
				if (reader.getLocalName().equals(tag)) {
					done = true;
				}
				break;
			case XMLStreamConstants.CHARACTERS:
				result += reader.getText();
				break;
			}
		}

		return result;

	}

	public long getDataLinkHandleIdSeed() {
		return dataLinkHandleIdSeed;
	}

	/**
	 * Returns the live set, not a copy, so changes a caller makes affect later id generation.
	 */
	public Set<String> getUsedIds() {
		return usedIds;
	}
	
	public HashMap<String, IExpression> getTextConstant() {
		return textConstant;
	}
	
	public boolean hasTextConstant(String id) {
		return textConstant.containsKey(id);
	}

}
