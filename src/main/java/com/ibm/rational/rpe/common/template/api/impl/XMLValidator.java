/*
 * Compiles the given schema stream with the W3C XML Schema factory and validates the document at
 * the URI against it. The resolver makes every schema the main one includes or imports load from
 * the class path root. A parse error becomes an RPEException that names the document, line and
 * column; any other SAX or I/O failure is wrapped as it is.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.ibm.rational.rpe.common.utils.RPEException;

/**
 * Validates a document against a schema. Schemas that the schema includes are read from the
 * class path root.
 */
public class XMLValidator {

	public void validate(URI document, InputStream schema) throws RPEException {
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			factory.setResourceResolver(new LSResourceResolver() {
				public LSInput resolveResource(String type, String namespace, String publicId, String systemId, String baseURI) {
					try {
						DOMImplementationLS ls = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS"); //$NON-NLS-1$
						LSInput input = ls.createLSInput();
						// The systemId "common.xsd" is read from "/common.xsd";
						// getResourceAsStream gives null when there is no such resource.
						input.setByteStream(XMLValidator.class.getResourceAsStream("/" + systemId)); //$NON-NLS-1$
						input.setSystemId(systemId);
						return input;
					} catch (Exception e) {
						// Returning null tells the schema factory to use its default resolution
						// for this resource.
						return null;
					}
				}
			});
			// The document is read from its URI string, so that string must be a URL the XML
			// parser can open.
			factory.newSchema(new StreamSource(schema)).newValidator().validate(new StreamSource(document.toString()));
		} catch (SAXParseException e) {
			throw new RPEException(document + ", line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (SAXException e) {
			throw new RPEException(e);
		} catch (IOException e) {
			throw new RPEException(e);
		}
	}
}
