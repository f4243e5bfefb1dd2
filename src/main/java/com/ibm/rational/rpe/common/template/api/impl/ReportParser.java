/*
 * Reads report or config XML into a tree of Feature objects using one StAX pull reader. initDriver
 * must run first: it opens the stream, validates the file against the bundled schema and picks the
 * root tag. parseFeatureFile then walks the stream, and each nested parse method reads events from
 * the shared reader until its own end tag and returns, so its caller resumes just after that
 * element. Features hold properties and child features. A property may hold an expression, which
 * may in turn hold nested expressions, an operator, code and script variables.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import com.ibm.rational.rpe.common.config.RPEConfigConstants;
import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.Value;
import com.ibm.rational.rpe.common.data.expression.ExpressionFactory;
import com.ibm.rational.rpe.common.data.expression.IExpression;
import com.ibm.rational.rpe.common.data.expression.ScriptExpressionPart;
import com.ibm.rational.rpe.common.log.RPELog;
import com.ibm.rational.rpe.common.resources.Messages;
import com.ibm.rational.rpe.common.utils.CryptoUtils;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.RPEException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ReportParser {
	/**
	 * Schema files are loaded from the classpath root.
	 */
	private final static String REPORT_XSD = "/ReportXMLSchema.xsd";
	private final static String CONFIG_XSD = "/ConfigXMLSchema.xsd";
	private XMLInputFactory factory = null;
	/**
	 * The reader's cursor is the state handed between the parse methods; each one moves it
	 * forward.
	 */
	private XMLStreamReader reader = null;
	/**
	 * Set by validate; until initDriver has run, this and reader are null.
	 */
	private String parentTag = null;

	// Used to open the XML file and validate it against the matching schema
	public void initDriver(URI uri, RPEConfigConstants.schemaType type) throws RPEException {
		factory = XMLInputFactory.newInstance();
		// External entities are not resolved. Coalescing merges adjacent character data into one
		// event, which matters because processOperator and processExpressionVariable keep only the
		// last text event.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		URL url;
		try {
			url = uri.toURL();

			RPELog.getInstance().logMessage("2019", new String[] {url.toString()}, null, Messages.getInstance());
			// The XML is read straight from the URL's stream.
			reader = factory.createXMLStreamReader(url.openStream());
		} catch (FileNotFoundException e) {
			throw new RPEException(e);
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		} catch (MalformedURLException e) {
			throw new RPEException(e);

		} catch (IOException e) {
			throw new RPEException(e);
		}
		// Validation is given the URI and a schema stream, not the reader, so the reader stays at
		// the start of the document.
		validate(uri, type);
	}

	private void validate(URI uri, RPEConfigConstants.schemaType type) throws RPEException {
		InputStream schemaStream = null;
		// Any type other than CONFIG is handled as a report.
		if (type.equals(RPEConfigConstants.schemaType.CONFIG)) {
			parentTag = "Config";
			schemaStream = this.getClass().getResourceAsStream(CONFIG_XSD);
		} else {
			schemaStream = this.getClass().getResourceAsStream(REPORT_XSD);
			parentTag = "Report";
		}
		XMLValidator xmlValidator = new XMLValidator();
		xmlValidator.validate(uri, schemaStream);
	}

	public Feature parseFeatureFile() throws RPEException {
		Feature parentFeature = new Feature();
		// The root tag is "Config" or "Report", as chosen in validate.
		parentFeature.setTag(parentTag);
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();
				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					// processFeature consumes through its matching end tag, so only outermost
					// features reach this case. For example, <feature tag="a"><feature
					// tag="b"/></feature> gives the root one child "a", which holds "b".
					if (reader.getLocalName().equals("feature")) {
						Feature currentFeature = new Feature();
						processFeature(reader, currentFeature);
						parentFeature.addFeature(currentFeature);
					}
					break;
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		return parentFeature;
	}

	public void processProperty(XMLStreamReader reader, Property currentProperty) throws RPEException {
		// Get the attributes of property
		Value value = new Value();
		// The Value is attached first so the "value" attribute and any unknown attributes fill it.
		currentProperty.setValue(value);
		// Attributes are read in document order, so the password test below sees type and name
		// only when those attributes come before value.
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);
			if (attributeName.equals("name")) {
				currentProperty.setName(attributeValue);
			} else if (attributeName.equals("editable")) {
				if (attributeValue.equals("true")) {
					currentProperty.setEditable(true);
				} else {
					currentProperty.setEditable(false);
				}
			} else if (attributeName.equals("editable")) {
				if (attributeValue.equals("true")) {
					currentProperty.setRequired(true);
				} else {
					currentProperty.setRequired(false);
				}
			} else if (attributeName.equals("visible")) {
				if (attributeValue.equals("true")) {
					currentProperty.setVisible(true);
				} else {
					currentProperty.setVisible(false);
				}
			} else if (attributeName.equals("required")) {
				currentProperty.setRequired(attributeValue.equals("true"));
			} else if (attributeName.equals("type")) {
				currentProperty.setType(attributeValue);
			} else if (attributeName.equals("value")) {
				// Values typed "password", or non-empty values of a property named "password", are
				// decrypted and then encrypted again with the key array bk, so the stored content
				// is in the form CryptoUtils.encrypt produces.
				if ((currentProperty.getType() != null && currentProperty.getType().equals("password"))
						|| (currentProperty.getName().equals("password") && attributeValue.length() != 0)) {
					// decrypt and encrypt
					byte[] bk = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
					String decoded = CryptoUtils.decrypt(attributeValue, bk);
					String recoded = CryptoUtils.encrypt(decoded, bk);
					value.setContent(recoded);
				} else {
					value.setContent(attributeValue);
				}
			} else {
				// Any other attribute becomes a named child value.
				value.addValue(new Value(attributeName, attributeValue));
			}
		}
		// After the attributes, nested elements are read until the property's end tag.
		try {// <property property expression>
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();
				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					if (reader.getLocalName().equals("expression")) {
						IExpression propertyExpression = processExpression(reader);
						// An expression replaces the Value built from the attributes, and the
						// property type becomes "expression".
						currentProperty.setValue(new Value("expression", propertyExpression));
						currentProperty.setType("expression");
					}
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("property"))
						return;
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
	}

	public void processFeature(XMLStreamReader reader, Feature currentFeature) throws RPEException {
		// Get the attributes of feature
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);
			if (attributeName.equals("tag")) {
				currentFeature.setTag(attributeValue);
			} else if (attributeName.equals("type")) {
				currentFeature.setType(attributeValue);
			}
		}
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {

				case XMLStreamConstants.START_ELEMENT:
					if (reader.getLocalName().equals("feature")) {
						Feature insideFeature = new Feature();
						// Recursion returns just after the child's end tag, so the child's own
						// nested elements never reach this loop.
						processFeature(reader, insideFeature);
						currentFeature.addFeature(insideFeature);
					} else if (reader.getLocalName().equals("property")) {
						Property insideProperty = new Property();
						processProperty(reader, insideProperty);
						currentFeature.addProperty(insideProperty);
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					// Nested features are consumed by the recursive calls, so the first feature
					// end tag seen here is this feature's own.
					if (reader.getLocalName().equals("feature"))
						return;
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
	}

	public String getExpressionTag(XMLStreamReader reader) {
		for (int i = 0; i < reader.getAttributeCount(); i++) {

			if (reader.getAttributeName(i).getLocalPart().equals("tag"))
				return reader.getAttributeValue(i);
		}
		// Returns null when the element has no tag attribute.
		return null;
	}

	public IExpression processExpression(XMLStreamReader reader) throws RPEException {
		String type = null;
		String context = null;
		String resultType = null;
		IExpression expression = null;
		List<Property> properties = new ArrayList<Property>();
		// type, context and result have fixed roles; every other attribute is passed on to the
		// expression through setProperty.
		for (int i = 0; i < reader.getAttributeCount(); i++) {

			if (reader.getAttributeName(i).getLocalPart().equals("type"))
				type = reader.getAttributeValue(i);
			else if (reader.getAttributeName(i).getLocalPart().equals("context"))

				context = reader.getAttributeValue(i);
			else if (reader.getAttributeName(i).getLocalPart().equals("result"))

				resultType = reader.getAttributeValue(i);
			else {
				properties.add(PropertyUtils.makeProperty(reader.getAttributeName(i).getLocalPart(), "",
						reader.getAttributeValue(i)));
			}

		}
		// The factory chooses the expression class from the type and result type attributes.
		expression = ExpressionFactory.makeExpression(type, resultType);
		expression.setComponent("context", context);
		for (Property property : properties) {
			expression.setProperty(property.getName(), property.getValue().getRawValue());
		}
		String content = null;
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {

				case XMLStreamConstants.START_ELEMENT:
					if (reader.getLocalName().equals("expression")) {
						// The tag must be read before processExpression moves the cursor off this
						// element.
						String insideTag = getExpressionTag(reader);
						IExpression insideExpression = processExpression(reader);
						expression.setComponent(insideTag, insideExpression);
					} else if (reader.getLocalName().equals("operator")) {
						String operatorContent = processOperator(reader);
						expression.setComponent("operator", operatorContent);
					} else if (reader.getLocalName().equals("code")) {
						String expressionCode = processExpressionCode(reader);
						expression.setComponent("code", expressionCode);
					} else if (reader.getLocalName().equals("expression_variables")) {
						List<ScriptExpressionPart> varList = processExpressionVariables(reader);
						for (ScriptExpressionPart var : varList) {
							// Each variable is passed separately under the same component key.
							expression.setComponent("expression_variable", var);
						}
					}
					break;
				case XMLStreamConstants.CHARACTERS:
					// content stays null until text appears, so the "content" component is set
					// only when some character data sits directly in this expression. Whitespace
					// between child elements counts as text.
					if (content == null) {
						content = "";
					}
					content += reader.getText();
					break;
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("expression")) {
						if (content != null) {
							expression.setComponent("content", content);
						}
						return expression;
					}
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		// If the stream ends before the closing tag, the expression is returned as built so far.
		return expression;
	}

	private List<ScriptExpressionPart> processExpressionVariables(XMLStreamReader reader) throws RPEException {
		// Collects each expression_variable child until the closing expression_variables tag.
		List<ScriptExpressionPart> result = new ArrayList<ScriptExpressionPart>();
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {

				case XMLStreamConstants.START_ELEMENT:
					if (reader.getLocalName().equals("expression_variable")) {
						ScriptExpressionPart expVar = processExpressionVariable(reader);
						result.add(expVar);
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("expression_variables")) {
						return result;
					}
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		return result;
	}

	private ScriptExpressionPart processExpressionVariable(XMLStreamReader reader) throws RPEException {
		ScriptExpressionPart result = new ScriptExpressionPart();
		// The variable's name comes from its text content and stays null when there is none.
		String content = null;
		for (int i = 0; i < reader.getAttributeCount(); i++) {

			if (reader.getAttributeName(i).getLocalPart().equals("type"))
				result.setType(reader.getAttributeValue(i));
			else if (reader.getAttributeName(i).getLocalPart().equals("context"))

				result.setContext(reader.getAttributeValue(i));
			else if (reader.getAttributeName(i).getLocalPart().equals("alias"))

				result.setAlias(reader.getAttributeValue(i));

		}

		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {

				case XMLStreamConstants.CHARACTERS:
					// Each text event overwrites content; with coalescing on, text is normally one
					// event.
					content = reader.getText();
					break;
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("expression_variable")) {
						result.setName(content);
						return result;
					}
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		return result;
	}

	private String processExpressionCode(XMLStreamReader reader) throws RPEException {
		// Starts as "" so an empty code element yields "", whereas processOperator yields null.
		String code = "";
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {
				case XMLStreamConstants.CHARACTERS:
					// Appends every text event in turn.
					code = code + reader.getText();
					break;
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("code"))

						return code;
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		return code;
	}

	private String processOperator(XMLStreamReader reader) throws RPEException {
		// Stays null if the operator element has no text.
		String content = null;
		try {
			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();
				switch (eventType) {
				case XMLStreamConstants.CHARACTERS:
					content = reader.getText();
					break;
				case XMLStreamConstants.END_ELEMENT:
					if (reader.getLocalName().equals("operator"))
						return content;
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new RPEException(e);
		}
		return content;
	}

}
