/*
 * Finds and edits declarations in an Eclipse XSD schema model, addressed by slash-separated
 * element paths. A path search starts at the schema's top-level element declarations. It goes down
 * one token at a time through each matching element's type, trying attributes first and then the
 * particles of its content model, and follows group references and element references. The search
 * leaves its results in instance fields that the public getters then read: the element as resolved
 * and as written, the attribute, the type, the annotated path and the names that follow the
 * element in enclosing sequences. A search resets these fields before it runs, while
 * getElementDecl and getAttrDecl skip the search when the same path was searched last and gave a
 * result. Other methods list the attributes and child elements of a type, decide which child
 * elements are shown as attributes, add attributes and annotations, and collect substitution-group
 * equivalents.
 */
package com.ibm.rational.rpe.common.utils;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDDisallowedSubstitutions;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XSDSchemaAccessImpl {

	/**
	 * Pseudo attribute name that getAttributesNames adds when a type carries character content: a
	 * simple type, a mixed complex type, a complex type without content type, or one that hasValue
	 * accepts.
	 */
	public final static String _VALUE = "_value";
	/**
	 * Selectors for addAttributeAnnotation: 0 puts the parsed content into a user information
	 * element, 1 into an application information element.
	 */
	public final static int ANNOTATION_USER_INFO = 0;
	public final static int ANNOTATION_APP_INFO = 1;

	/**
	 * Local names of XML Schema built-in types; addSimpleAttribute appends the chosen name to the
	 * XML Schema namespace URI to resolve the new attribute's type.
	 */
	public final static String PRIMITIVE_TYPE_STRING = "string";
	public final static String PRIMITIVE_TYPE_DECIMAL = "decimal";
	public final static String PRIMITIVE_TYPE_FLOAT = "float";
	public final static String PRIMITIVE_TYPE_DOUBLE = "double";
	public final static String PRIMITIVE_TYPE_DURATION = "duration";
	public final static String PRIMITIVE_TYPE_DATETIME = "dateTime";
	public final static String PRIMITIVE_TYPE_DATE = "date";
	public final static String PRIMITIVE_TYPE_TIME = "time";
	public final static String PRIMITIVE_TYPE_GYEARMONTH = "gYearMonth";
	public final static String PRIMITIVE_TYPE_GYEARDAY = "gYearDay";
	public final static String PRIMITIVE_TYPE_GYEAR = "gYear";
	public final static String PRIMITIVE_TYPE_GMONTHDAY = "gMonthDay";
	public final static String PRIMITIVE_TYPE_GDAY = "gDay";
	public final static String PRIMITIVE_TYPE_HEXBINARY = "hexBinary";
	public final static String PRIMITIVE_TYPE_BASE64BINARY = "base64Binary";
	public final static String PRIMITIVE_TYPE_ANYURI = "anyURI";
	public final static String PRIMITIVE_TYPE_QNAME = "QName";
	public final static String PRIMITIVE_TYPE_NOTAION = "NOTATION";

	/**
	 * Schema read by every lookup; stays null when the no-argument constructor is used.
	 */
	private XSDSchema schema = null;

	/**
	 * Results of the last path search, filled by visit and cleared by the search entry points
	 * before they search; during an attribute search elementDecl holds the attribute's owning
	 * element.
	 */
	private XSDAttributeDeclaration attributeDecl = null;
	private XSDElementDeclaration elementDecl = null;
	/**
	 * Declaration as it occurs in the content model, so for an element reference this is the
	 * reference itself rather than its target.
	 */
	private XSDElementDeclaration unresolvedElementDecl = null;
	/**
	 * Type of the last element matched during descent, replaced by the type named in a '(type)'
	 * token suffix; no entry point clears it, so getTypeFromQuery guards it with found.
	 */
	private XSDTypeDefinition elemType = null;
	/**
	 * Path of the last search, used as the cache key by getElementDecl, getUnresolvedElementDecl
	 * and getAttrDecl.
	 */
	private String currentPath = "";
	/**
	 * Path rebuilt during descent from each matched element's annotation name, or its token name,
	 * plus any '(type)' suffix; only getAnnotatedQuery clears it.
	 */
	private String annotatedPath = "";
	/**
	 * Set when the last token is matched; the visitors return or break on it, so the first match
	 * in traversal order wins.
	 */
	private boolean found = false;
	/**
	 * When true, each element matched on the way is stored in elementDecl, so after an attribute
	 * search it names the attribute's owner.
	 */
	private boolean searchByAttribute = false;
	/**
	 * Names of particles following the found element in its enclosing sequence groups; null until
	 * a match made inside a model group computes it.
	 */
	private Collection<String> seqAfterElemList;
	/**
	 * Stack of the model groups currently being walked, innermost first, each with its position in
	 * the group around it; replaced by a fresh list when descent enters a new complex type before
	 * a match.
	 */
	private LinkedList<ModelGrpIndexPeer> modelGrpList;

	/**
	 * SAX handler that rebuilds parsed markup as DOM nodes created by the schema's own document,
	 * so addAttributeAnnotation can append them under an annotation element without adopting them.
	 */
	private final class AnnotationDefaultHandler extends DefaultHandler
	{
		private Document doc;
		private Stack<Element> elStack = new Stack<Element>();
		private Element popEl;
		public void startDocument() throws SAXException
		{
			// Nodes come from the schema's document because they end up inside it, so getSchema()
			// must be non-null when parsing starts.
			doc = getSchema().getDocument();
		}

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
		{
			// createElement is used with the qualified name and attributes are copied by qualified
			// name, so the nodes carry prefixes as written but no namespace URI.
			Element el = doc.createElement(name);
			for( int i = 0; i < attributes.getLength(); i++) 
			{
				el.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			// The first element finds an empty stack and stays detached as the root; each later
			// element is attached to the element currently on top.
			if( ! elStack.isEmpty())
			{
				elStack.peek().appendChild(el);
			}
			elStack.push(el);
		}

		public void endElement(String uri, String localName, String name) throws SAXException 
		{
			// Once the document ends, the last element popped is the outermost one, which
			// getRootElement hands out.
			popEl = elStack.pop();
		}

		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// Text, including whitespace between tags, becomes text nodes of the innermost open
			// element; a run of text delivered in several calls becomes several adjacent text
			// nodes.
			elStack.peek().appendChild(doc.createTextNode(new String(ch, start, length)));
		}

		public Element getRootElement()
		{
			return popEl;
		}
	}

	/**
	 * Entry of modelGrpList: a model group and its 1-based position among the particles of the
	 * group containing it, or 1 for the top group of a content type. Read as a 0-based index, that
	 * position points at the particle after the group.
	 */
	private class ModelGrpIndexPeer
	{
		private XSDModelGroup modelGrp;
		private int indexElem;

		private ModelGrpIndexPeer(XSDModelGroup modelGrp, int indexElem)
		{
			this.modelGrp = modelGrp;
			this.indexElem = indexElem;
		}
		public String toString()
		{
			// Gives debug text made of the compositor and the position.
			return "(" + modelGrp.getCompositor() + ","+ indexElem + ")";
		}
	}

	public XSDSchemaAccessImpl(XSDSchema schema) {
		setSchema(schema);
	}

	/**
	 * setSchema is private, so an instance built this way keeps a null schema.
	 */
	public XSDSchemaAccessImpl() {
		//do nothing
	}

	private void setSchema(XSDSchema schema)
	{
		this.schema = schema;
	}

	public XSDSchema getSchema()
	{
		return schema;
	}
	/**
	 * Writes the schema's DOM document to the stream through a default Transformer with no output
	 * properties set.
	 */
	public void saveAs(OutputStream out) throws Exception
	{
		Document doc = getSchema().getDocument();

		// write the current DOM XML document to the passed stream
		DOMSource domSource = new DOMSource(doc);
		Result result = new StreamResult(out);
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(domSource, result);
	}

	/**
	 * Runs getElementDecl first so the list belongs to this path; on a cache hit the list from
	 * that earlier search is returned.
	 */
	public Collection<String> getSeqAfterElemList(String pathToElem)
	{
		getElementDecl(pathToElem);
		return getSeqAfterElemList();
	}

	/**
	 * Searches for the attribute at the end of passed path.
	 * @param path - slash( / ) separated elements start from the root element, the attribute name in brackets.
	 * @return found XSDAttributeDeclaration or null;
	 */
	public XSDAttributeDeclaration getAttrDecl(String path)
	{
		// Makes visit store each matched element, so the attribute's owner ends up in elementDecl.
		searchByAttribute = true;
		// A new search runs unless this exact path was searched last and both the attribute and
		// its owner were found. The attribute is its own token after its element, e.g. "/a/b/[id]"
		// gives tokens a, b and [id], and id is matched against the attributes of b's type.
		if( path.equals(currentPath) == false || attributeDecl == null || elementDecl == null)
		{
			seqAfterElemList = null;
			modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			found = false;
			attributeDecl = null;
			elementDecl = null;
			unresolvedElementDecl = null;
			currentPath = path;
			visit(path);
		}
		return attributeDecl;
	}

	/**
	 * Searches for the element at the end of passed path.
	 * @param path - slash( / ) separated elements start from the root element. <br/>
	 * Define the element type or return null in case of not unique set.<br/>
	 * Examples: "/element1/element2/element3" <br/>
	 * "/element1/element2/element3/element4(xsd:date)/element5(xsd:dateTime)" 
	 * @return found XSDElementDeclaration or null;
	 */
	public XSDElementDeclaration getElementDecl(String path)
	{
		// A cache hit needs the same path and a non-null earlier result; because currentPath
		// stores the stripped path, a path with an attribute part never hits the cache.
		if( path.equals(currentPath) == false || elementDecl == null)
		{
			// Everything from the first '[' is dropped, so "/a/b/[id]" searches for b; the
			// trailing '/' then produces no extra token.
			int indexAttr = path.indexOf("[");
			if(indexAttr >= 0)
			{
				path = path.substring(0,indexAttr);
			}
			seqAfterElemList = null;
			modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			found = false;        
			searchByAttribute = false;
			attributeDecl = null;
			elementDecl = null;
			unresolvedElementDecl = null;
			currentPath = path;
			visit(path);
		}
		if(elementDecl != null)
		{
			// A reference is replaced by its target declaration and stored back, so later cached
			// calls also return the resolved form.
			elementDecl = elementDecl.getResolvedElementDeclaration();
		}
		return elementDecl;
	}

	/**
	 * Same search and cache rule as getElementDecl, but it returns the declaration as written in
	 * the content model. The cache check reads elementDecl, which getElementDecl may already have
	 * resolved, while unresolvedElementDecl stays as visit set it.
	 */
	public XSDElementDeclaration getUnresolvedElementDecl(String path) {
		if( path.equals(currentPath) == false || elementDecl == null)
		{
			int indexAttr = path.indexOf("[");
			if(indexAttr >= 0)
			{
				path = path.substring(0,indexAttr);
			}
			seqAfterElemList = null;
			modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			found = false;        
			searchByAttribute = false;
			attributeDecl = null;
			elementDecl = null;
			unresolvedElementDecl = null;
			currentPath = path;
			visit(path);
		}
		return unresolvedElementDecl;
	}

	/**
	 * Always searches again, because annotatedPath is built only during a search. For
	 * "/a/b(xsd:date)", if getAnnotationName returns "A" for a and null for b, the result is
	 * "A/b(xsd:date)".
	 */
	public String getAnnotatedQuery(String path) {
		int indexAttr = path.indexOf("[");
		if(indexAttr >= 0)
		{
			path = path.substring(0,indexAttr);
		}
		seqAfterElemList = null;
		modelGrpList = new LinkedList<ModelGrpIndexPeer>();
		found = false;        
		searchByAttribute = false;
		attributeDecl = null;
		elementDecl = null;
		unresolvedElementDecl = null;
		currentPath = path;
		annotatedPath = "";
		visit(path);
		if(elementDecl != null)
		{
			elementDecl = elementDecl.getResolvedElementDeclaration();
		}
		return annotatedPath;
	}

	/**
	 * Searches only schema.getTypeDefinitions() and compares local names, ignoring prefix and
	 * namespace; the first match in list order wins. A name without ':' gives indexOf -1, so
	 * substring(0) keeps it whole.
	 */
	public XSDTypeDefinition getType(String name) {
		if(name == null)
		{
			return null;
		}
		// a prefixed name, such as "tns:TaskType", is matched by its local part
		String localName = name.substring(name.indexOf(':') + 1);
		for( XSDTypeDefinition def : schema.getTypeDefinitions() )
		{
			if(localName.equals(def.getName()))
			{
				return def;
			}
		}
		return null;
	}

	/**
	 * Collects attribute names, recursing through attribute group references; a group with a QName
	 * is resolved to its definition before its contents are read, and contents that are neither
	 * groups nor uses are ignored.
	 */
	private void setAttributeNames( XSDAttributeGroupContent attrGrpContRoot, Collection<String> attrNames)
	{
		if( attrGrpContRoot instanceof XSDAttributeGroupDefinition )
		{
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition)attrGrpContRoot;
			String qName = attrGroup.getQName();
			if(qName != null)
			{
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
			}
			EList<XSDAttributeGroupContent> attrGrpContList = attrGroup.getContents();
			for(XSDAttributeGroupContent attrGrpCont : attrGrpContList)
			{
				setAttributeNames(attrGrpCont, attrNames);
			}
		}
		else if( attrGrpContRoot instanceof XSDAttributeUse )
		{
			attrNames.add(((XSDAttributeUse) attrGrpContRoot).getAttributeDeclaration().getName());
		}
	}

	/**
	 * Same walk as setAttributeNames, but it collects the declarations instead of their names.
	 */
	private void addAttributesFromGrpToList( XSDAttributeGroupContent attrGrpContRoot, Collection<XSDAttributeDeclaration> attrList)
	{
		if( attrGrpContRoot instanceof XSDAttributeGroupDefinition )
		{
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition)attrGrpContRoot;
			String qName = attrGroup.getQName();
			if(qName != null)
			{
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
			}
			EList<XSDAttributeGroupContent> attrGrpContList = attrGroup.getContents();
			for(XSDAttributeGroupContent attrGrpCont : attrGrpContList)
			{
				addAttributesFromGrpToList(attrGrpCont, attrList);
			}
		}
		else if( attrGrpContRoot instanceof XSDAttributeUse )
		{
			attrList.add(((XSDAttributeUse) attrGrpContRoot).getAttributeDeclaration());
		}
	}

	/**
	 * Get current element names list  
	 * @param pathToElemDecl - path like: "/element1/element2/element3" defines proper element
	 * @return - names list of attributes of passed element. If no attributes found, return value will be empty.
	 */
	public Collection<String> getAttributesNames(String pathToElemDecl)
	{
		// Runs a path search, so the results of the previous search are overwritten; a path that
		// matches nothing gives an empty set.
		XSDElementDeclaration elDecl = getElementDecl(pathToElemDecl);
		return getAttributesNames(elDecl);
	}
	/**
	 * TreeSet, so the names returned are sorted and an attribute met twice (through both attribute
	 * contents and attribute uses) appears once.
	 */
	public Collection<String> createStringCollection()
	{
		return new TreeSet<String>();
	}
	/**
	 * Walks both the attribute contents as written and the type's attribute uses, letting the set
	 * absorb repeats, then adds _VALUE for character content. A simple type therefore gives just
	 * [_value], and null gives an empty set.
	 */
	public Collection<String> getAttributesNames(XSDTypeDefinition elDef)
	{
		Collection<String> attrList = createStringCollection();
		if(elDef != null)
		{
			if(elDef instanceof XSDComplexTypeDefinition)
			{
				XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition)elDef; 
				for(XSDAttributeGroupContent attrGrp : complexElType.getAttributeContents())
				{
					setAttributeNames(attrGrp, attrList);
				}
				for(XSDAttributeUse attrUse : complexElType.getAttributeUses())
				{
					setAttributeNames(attrUse, attrList);
				}
				if(complexElType.isMixed())
				{
					attrList.add(_VALUE);
				}
				else
					if(complexElType.getContentType() == null)
					{
						// A complex type without a content type is treated as carrying text.
						attrList.add(_VALUE);
					}
					else if( hasValue(complexElType) )
					{
						attrList.add(_VALUE);
					}
			}				
			else if(elDef instanceof XSDSimpleTypeDefinition)
			{
				attrList.add(_VALUE);
			}
		}
		return attrList;
	}

	/**
	 * Returns the child elements of a complex type that isAttributeElement accepts; the
	 * comparator-based set keeps one of any declarations it considers equal.
	 */
	public Collection<XSDElementDeclaration> getAttributeElements(XSDTypeDefinition elDef)
	{
		Collection<XSDElementDeclaration> elList = createXSDElementCollection();
		if(elDef != null && elDef instanceof XSDComplexTypeDefinition)
		{
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition)elDef; 					
			Collection<XSDElementDeclaration> elDeclList =
				getElements(complexElType.getContentType());
			for(XSDElementDeclaration elDecl : elDeclList)
			{
				if(isAttributeElement(elDecl))
				{
					elList.add(elDecl);
				}
			}
		}
		return elList;
	}

	/**
	 * Name-only counterpart of getAttributeElements, sorted by the string set.
	 */
	public Collection<String> getAttributeElementsNames(XSDTypeDefinition elDef)
	{
		Collection<String> attrList = createStringCollection();
		if(elDef != null && elDef instanceof XSDComplexTypeDefinition)
		{
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition)elDef; 					
			Collection<XSDElementDeclaration> elDeclList = getElements(complexElType.getContentType());
			for(XSDElementDeclaration elDecl : elDeclList)
			{
				if(isAttributeElement(elDecl))
				{
					attrList.add(elDecl.getName());
				}
			}
		}
		return attrList;
	}

	/**
	 * Get Current type declaration  
	 * @param query - path like: "/element1/element2/element3" defines proper element
	 * @return - XSDTypeDefinition found by passed path or null. 
	 */
	public XSDTypeDefinition getTypeFromQuery(String query)
	{
		// No cache and no '[' stripping here, unlike getElementDecl; every field a search writes
		// is reset first.
		seqAfterElemList = null;
		modelGrpList = new LinkedList<ModelGrpIndexPeer>();
		found = false;        
		searchByAttribute = false;
		attributeDecl = null;
		elementDecl = null;
		unresolvedElementDecl = null;
		currentPath = query;
		visit(query);
		// elemType also keeps the type of an earlier query or of a partial descent, so it is
		// returned only when the whole path matched.
		return found ? elemType : null;
	}

	/**
	 * A null declaration or one without a type gives an empty set instead of calling the type
	 * overload.
	 */
	public Collection<String> getAttributesNames(XSDElementDeclaration elDecl)
	{
		Collection<String> attrList = createStringCollection();        
		if(elDecl != null && elDecl.getType() != null)
		{
			return getAttributesNames(elDecl.getType());
		}
		return attrList;
	}

	/**
	 * An element counts as an attribute when it carries only a value: a simple type, XHTML or
	 * Dublin Core literal content, a wildcard with no declared children, or simple content without
	 * children. It must also occur at most once: inside a particle maxOccurs must be exactly 1, so
	 * maxOccurs 2 or unbounded (-1 in this model) gives false.
	 */
	public boolean isAttributeElement(XSDElementDeclaration elDecl)
	{
		/*
		 * to save the xhtmls and dcTerms elements as attributes
		 */
		if( elDecl.getType() instanceof XSDSimpleTypeDefinition || isXHTML(elDecl) || isDCTerms(elDecl) || 
				(getElements(elDecl).isEmpty() && hasWildcard(elDecl)) || isSimpleTypeExtensionWithNoChildren(elDecl))
		{
			if(elDecl.getContainer() instanceof XSDParticle)
			{
				XSDParticle part = (XSDParticle)elDecl.getContainer();
				if(part.getMaxOccurs() == 1)
				{
					return true;
				}
				else
				{            		
					return false;
				}
			}
			else
			{
				// Without a particle container no occurrence limit applies; getElements passes in
				// resolved declarations, so for an element reference the container checked is that
				// of the global declaration rather than the referencing particle.
				return true;
			}
		}
		return false;
	}

	/**
	 * Attribute declarations kept in a TreeSet whose order and duplicate test come from
	 * XSDAttributeComparator.
	 */
	public Collection<XSDAttributeDeclaration> createXSDAttributeCollection()
	{
		return new TreeSet<XSDAttributeDeclaration>(new XSDAttributeComparator());
	}

	/**
	 * Only complex types have attributes here; simple types and null give an empty set.
	 */
	public Collection<XSDAttributeDeclaration> getAttributes(XSDTypeDefinition elDef)
	{
		Collection<XSDAttributeDeclaration> attrList = createXSDAttributeCollection();

		if(elDef != null && elDef instanceof XSDComplexTypeDefinition)
		{
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition)elDef; 
			for(XSDAttributeGroupContent attrGrp : complexElType.getAttributeContents())
			{
				addAttributesFromGrpToList(attrGrp, attrList);
			}
			for(XSDAttributeUse attrUse : complexElType.getAttributeUses())
			{
				addAttributesFromGrpToList(attrUse, attrList);
			}
		}
		return attrList;
	}

	public Collection<XSDAttributeDeclaration> getAttributes(XSDElementDeclaration elDecl)
	{
		Collection<XSDAttributeDeclaration> attrList = createXSDAttributeCollection();
		if(elDecl != null)
		{
			return getAttributes(elDecl.getType());
		}
		return attrList;
	}

	/**
	 * Element declarations kept in a TreeSet whose order and duplicate test come from
	 * XSDElementComparator.
	 */
	public Collection<XSDElementDeclaration> createXSDElementCollection()
	{
		return new TreeSet<XSDElementDeclaration>(new XSDElementComparator());
	}

	/**
	 * Path searches start from these resolved top-level declarations in the set's iteration order,
	 * so that order decides which root wins when several could match.
	 */
	public Collection<XSDElementDeclaration> getRootElements()
	{
		Collection<XSDElementDeclaration> elList = createXSDElementCollection();

		for(XSDSchemaContent content : schema.getContents())
		{
			if( content instanceof XSDElementDeclaration)
			{
				elList.add(((XSDElementDeclaration)content).getResolvedElementDeclaration());
			}
		}
		return elList;
	}

	/**
	 * Child elements of an element with a complex type; a simple or missing type gives an empty
	 * set.
	 */
	public Collection<XSDElementDeclaration> getElements(XSDElementDeclaration elDecl)
	{
		Collection<XSDElementDeclaration> elList = createXSDElementCollection();        
		if(elDecl != null && elDecl.getType() != null)
		{
			if(elDecl.getType() instanceof XSDComplexTypeDefinition)
			{
				return getElements(((XSDComplexTypeDefinition)elDecl.getType()).getContentType());
			}
		}            
		return elList;
	}

	/**
	 * Only particle content is walked; simple-type content gives an empty set.
	 */
	public Collection<XSDElementDeclaration> getElements(XSDComplexTypeContent content)
	{
		Collection<XSDElementDeclaration> elList = createXSDElementCollection();
		if(content == null)
		{
			return elList;
		}
		if(content instanceof XSDParticle)
		{
			XSDParticle particle = (XSDParticle)content;
			addElementsFromParticle(particle,elList);
		}
		return elList;
	}

	/**
	 * Adds resolved declarations, so a reference contributes the global element it points to;
	 * group references are resolved to their model group first.
	 */
	private void addElementsFromParticle(XSDParticle particle, Collection<XSDElementDeclaration> l)
	{
		XSDParticleContent partCont = particle.getContent();
		if(partCont instanceof XSDElementDeclaration)
		{
			l.add(((XSDElementDeclaration)partCont).getResolvedElementDeclaration());
		}
		else if(partCont instanceof XSDModelGroup)
		{
			XSDModelGroup modelGroup = (XSDModelGroup) partCont;
			addElementsFromModelGroup(modelGroup, l);
		}
		else if(partCont instanceof XSDModelGroupDefinition)
		{
			XSDModelGroupDefinition modelGrpDef = (XSDModelGroupDefinition) partCont;
			XSDModelGroup modelGroup = modelGrpDef.getResolvedModelGroupDefinition().getModelGroup();
			addElementsFromModelGroup(modelGroup, l);
		}             
	}

	/**
	 * Walks both getContents() and getParticles() of the group; any element reached through both
	 * is absorbed by the comparator-based set.
	 */
	private void addElementsFromModelGroup(XSDModelGroup modelGroup, Collection<XSDElementDeclaration> l) 
	{
		EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
		for(XSDParticle part : modelGrpPartList)
		{
			if(part instanceof XSDElementDeclaration)
			{
				l.add(((XSDElementDeclaration)part).getResolvedElementDeclaration());
			}
			else
			{
				addElementsFromParticle(part,l);
			}
		}
		for(XSDParticle part : modelGroup.getParticles())
		{
			if(part instanceof XSDElementDeclaration)
			{
				l.add(((XSDElementDeclaration)part).getResolvedElementDeclaration());
			}
			else
			{
				addElementsFromParticle(part,l);
			}
		}
	}

	/**
	 * True when the element's complex content holds, at any depth of model groups, a wildcard
	 * whose namespace attribute is exactly the XHTML namespace.
	 */
	public boolean hasComplexTypeXHTML(XSDElementDeclaration elem) {
		if(elem == null || elem.getType() == null ||
				!(elem.getType() instanceof XSDComplexTypeDefinition)) {
			return false;
		}

		XSDComplexTypeContent content = ((XSDComplexTypeDefinition)elem.getType()).getContentType();
		if(content != null && content instanceof XSDParticle)
			return hasComplexTypeXHTML((XSDParticle)content);
		else
			return false;
	}

	public boolean hasComplexTypeXHTML(XSDParticle particle) {
		// A wildcard term settles the result alone; because the whole attribute is compared, a
		// namespace list that merely includes the XHTML URI does not match.
		if(particle.getTerm() != null && particle.getTerm() instanceof XSDWildcard) {
			if(particle.getTerm().getElement().getAttribute("namespace").equals(
					"http://www.w3.org/1999/xhtml"))
				return true;
			else 
				return false;
		}

		XSDParticleContent partCont = particle.getContent();
		if(partCont instanceof XSDModelGroup) {
			return hasComplexTypeXHTML((XSDModelGroup) partCont);

		} else if(partCont instanceof XSDModelGroupDefinition) {
			XSDModelGroupDefinition modelGrpDef = (XSDModelGroupDefinition) partCont;
			XSDModelGroup modelGroup = modelGrpDef.getResolvedModelGroupDefinition().getModelGroup();
			return hasComplexTypeXHTML(modelGroup);
		} else {
			return false;
		}
	}

	/**
	 * Checks the particles of getContents() and getParticles(); once result is true, the || skips
	 * any further recursive calls.
	 */
	public boolean hasComplexTypeXHTML(XSDModelGroup modelGroup) {
		boolean result = false;
		EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
		for(XSDParticle part : modelGrpPartList) {
			if(!(part instanceof XSDElementDeclaration)) {
				result = result || hasComplexTypeXHTML(part);
			}
		}

		for(XSDParticle part : modelGroup.getParticles()) {
			if(!(part instanceof XSDElementDeclaration)) {
				result = result || hasComplexTypeXHTML(part);
			}
		}

		return result;
	}

	/**
	 * XHTML either by the element's target namespace or by an XHTML wildcard in its content.
	 */
	public boolean isXHTML(XSDElementDeclaration elem) {
		return ((elem != null && elem.getTargetNamespace() != null && 
				elem.getTargetNamespace().equals("http://www.w3.org/1999/xhtml")) 
				|| hasComplexTypeXHTML(elem));
	}

	/**
	 * Matches the Dublin Core terms SimpleLiteral by the type's local name and the element's
	 * target namespace, both required to be non-null.
	 */
	public boolean isDCTerms(XSDElementDeclaration elem) {
		return (elem != null && elem.getType() != null && elem.getType().getName() != null &&
				elem.getType().getName().equals("SimpleLiteral") && elem.getTargetNamespace() != null &&
				elem.getTargetNamespace().equals("http://purl.org/dc/terms/"));

	}

	/**
	 * A complex type has a value when it is mixed, derives directly from a simple type, or
	 * declares no child elements but contains a wildcard.
	 */
	public boolean hasValue(XSDComplexTypeDefinition complexType) {
		if(complexType.isMixed())
			return true;

		if(complexType.getBaseType() != null && complexType.getBaseType() instanceof XSDSimpleTypeDefinition)
			return true;

		XSDComplexTypeContent content = complexType.getContentType();

		if(content != null)
			return (getElements(content).isEmpty() && hasWildcard(content));
		else
			return false;
	}

	/**
	 * Checks for a complex type derived from a simple type that has no child elements.
	 * @param elemDecl
	 * @return
	 */
	public boolean isSimpleTypeExtensionWithNoChildren(XSDElementDeclaration elemDecl) {
		// Only complex types qualify; a simple type itself returns false here, being covered
		// separately by isAttributeElement.
		XSDComplexTypeDefinition complexType = null;
		if(elemDecl.getType() instanceof XSDComplexTypeDefinition) {
			complexType = (XSDComplexTypeDefinition)elemDecl.getType();

			if(complexType.getBaseType() != null && complexType.getBaseType() instanceof XSDSimpleTypeDefinition)
				return getElements(elemDecl).isEmpty();
		}
		return false;
	}

	/**
	 * Wildcard search through an element's complex content; a simple, missing or null type gives
	 * false.
	 */
	public boolean hasWildcard(XSDElementDeclaration elDecl) {
		if(elDecl != null && elDecl.getType() != null &&
				(elDecl.getType() instanceof XSDComplexTypeDefinition)) {
			return hasWildcard(((XSDComplexTypeDefinition)elDecl.getType()).getContentType());
		}
		return false;
	}

	public boolean hasWildcard(XSDComplexTypeContent content) {
		if(content != null && content instanceof XSDParticle) {
			return hasWildcard((XSDParticle)content);
		}
		return false;
	}

	/**
	 * Unlike hasComplexTypeXHTML, any wildcard counts, whatever its namespace.
	 */
	private boolean hasWildcard(XSDParticle particle) {

		if(particle.getTerm() != null && particle.getTerm() instanceof XSDWildcard)
			return true;

		XSDParticleContent partCont = particle.getContent();
		if(partCont instanceof XSDModelGroup)
			return hasWildcard((XSDModelGroup) partCont);
		else if(partCont instanceof XSDModelGroupDefinition) {
			XSDModelGroupDefinition modelGrpDef = (XSDModelGroupDefinition) partCont;
			XSDModelGroup modelGroup = modelGrpDef.getResolvedModelGroupDefinition().getModelGroup();
			return hasWildcard(modelGroup);
		} else
			return false;
	}

	/**
	 * Same traversal and short-circuit as hasComplexTypeXHTML(XSDModelGroup).
	 */
	private boolean hasWildcard(XSDModelGroup modelGroup) {
		boolean result = false;
		EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
		for(XSDParticle part : modelGrpPartList) {
			if(!(part instanceof XSDElementDeclaration)) {
				result = result || hasWildcard(part);
			}
		}
		for(XSDParticle part : modelGroup.getParticles()) {
			if(!(part instanceof XSDElementDeclaration)) {
				result = result || hasWildcard(part);
			}
		}

		return result;
	}

	/**
	 * Adds attribute with passed name and primitive type to the 
	 * element found by passed path.
	 * @param pathToElementDecl - path to element which should get new attribute
	 * @param attrName - name new attribute name
	 * @param primitiveType - defines new attribute type
	 * @return the created XSDAttributeDeclaration.
	 * @see #getType(String) to receive proper XSDTypeDefinition instance from schema. {@link #PRIMITIVE_TYPE_STRING}
	 */
	public XSDAttributeDeclaration addSimpleAttribute(String pathToElementDecl,
			String attrName, String primitiveType)
	{
		// The path search overwrites the last search results, and the path must reach an element
		// with a complex type because the overload below reads and casts that type.
		XSDElementDeclaration elDecl = getElementDecl(pathToElementDecl);
		return addSimpleAttribute(elDecl, attrName, primitiveType);
	}

	/**
	 * Duplicates all attributes of passed source element into passed target element 
	 * @param srcElDecl - source element
	 * @param destElDecl - target element
	 * @throws Exception 
	 */
	public void copySimpleAttributes(XSDElementDeclaration srcElDecl, XSDElementDeclaration destElDecl) throws Exception
	{
		// Each source attribute is re-created by name and type name with its annotation copied;
		// the attributes go into the destination's type, so every element sharing that type gains
		// them.
		for(XSDAttributeDeclaration srcAttr : getAttributes(srcElDecl))
		{
			addSimpleAttributeDeclaration(destElDecl, srcAttr);
		}
	}

	/**
	 * Adds a copy of the passed attribute, with its annotations, to the  
	 * passed element.
	 * @param elDecl - target element
	 * @param srcAttr - attribute to copy
	 * @return the created XSDAttributeDeclaration.
	 * @see #getType(String) to receive proper XSDTypeDefinition instance from schema. {@link #PRIMITIVE_TYPE_STRING}
	 * @throws Exception 
	 */
	public XSDAttributeDeclaration addSimpleAttributeDeclaration(XSDElementDeclaration elDecl,
			XSDAttributeDeclaration srcAttr) throws Exception
			{
		// Only the type's name is carried over and resolved again in the XML Schema namespace, so
		// the source attribute's type must be a named built-in type.
		String attrName = srcAttr.getName();
		String primitiveType = srcAttr.getTypeDefinition().getName();
		XSDAttributeDeclaration result = addSimpleAttribute(elDecl, attrName, primitiveType);
		// adding the annotation content.
		XSDAnnotation annotationResult = makeAttributeAnnotation(result);
		// The new attribute has already received a fresh annotation, even when the source has
		// none, before the source's annotation is read.
		XSDAnnotation annotation = srcAttr.getAnnotation();
		if(annotation != null)
		{
			EList<Element> listAppEl = annotation.getApplicationInformation();
			if(listAppEl != null && listAppEl.size() > 0)
			{
				for (Element el : listAppEl)
				{
					// One new application information element per source element; only its child
					// nodes are deep-cloned and adopted into the target's document, so the source
					// stays untouched and attributes of the source element itself are not copied.
					Element elResult = annotationResult.createApplicationInformation(result.getURI());
					NodeList nlist = el.getChildNodes();
					int len = el.getChildNodes().getLength();
					for (int i = 0; i < len; i++) 
					{
						Node n = nlist.item(i).cloneNode(true);
						n = elResult.getOwnerDocument().adoptNode(n);
						elResult.appendChild(n);
					}	
					annotationResult.getElement().appendChild(elResult);
				}
			}
			EList<Element> listUserEl = annotation.getUserInformation();
			if(listUserEl != null && listUserEl.size() > 0)
			{
				for (Element el : listUserEl)
				{
					// Same copy as above for user information elements.
					Element elResult = annotationResult.createUserInformation(result.getURI());
					NodeList nlist = el.getChildNodes();
					int len = el.getChildNodes().getLength();
					for (int i = 0; i < len; i++) 
					{
						Node n = nlist.item(i).cloneNode(true);
						n = elResult.getOwnerDocument().adoptNode(n);

						elResult.appendChild(n);
					}
					annotationResult.getElement().appendChild(elResult);
				}
			}
		}
		return result;
			}

	/**
	 * Adds attribute with passed name and primitiveType to 
	 * the passed element declaration.
	 * @param elDecl - XSDElementDeclaration
	 * @param attrName - name new attribute name
	 * @param primitiveType - defines new attribute type
	 * @return the created XSDAttributeDeclaration.
	 */
	public XSDAttributeDeclaration addSimpleAttribute(XSDElementDeclaration elDecl,
			String attrName, String primitiveType)
	{
		XSDTypeDefinition component = elDecl.getType();
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAttributeDeclaration attrDecl = xsdFactory.createXSDAttributeDeclaration();
		attrDecl.setName(attrName);
		attrDecl.setTypeDefinition(component.getSchema().resolveSimpleTypeDefinitionURI("http://www.w3.org/2001/XMLSchema#" + primitiveType));
		XSDAttributeUse attrUse = xsdFactory.createXSDAttributeUse();
		attrUse.setContent(attrDecl);
		((XSDComplexTypeDefinition)component).getAttributeContents().add(attrUse);

		return attrDecl;
	}

	/**
	 * Add a new attribute to the component,where component is either a 
	 * {@link XSDSchema} object or a {@link XSDComplexTypeDefinition} object.  Use 
	 * {@link #addAttributeAnnotation(XSDAttributeDeclaration, int, String)} to add documentation.
	 * @param component either a {@link XSDSchema} object or a {@link XSDComplexTypeDefinition} object
	 * @param attr 
	 * @return
	 */
	public XSDAttributeDeclaration addAttributeDeclaration(XSDConcreteComponent component, XSDAttributeDeclaration attr) {
		// Creates a reference: the new declaration carries attr's name and points at attr as its
		// resolved declaration instead of copying its type.
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAttributeDeclaration attrDecl = xsdFactory.createXSDAttributeDeclaration();
		attrDecl.setName(attr.getName());
		attrDecl.setResolvedAttributeDeclaration(attr);

		if(component instanceof XSDSchema) {
			((XSDSchema)component).getContents().add(attrDecl);
		} else if(component instanceof XSDComplexTypeDefinition) {
			XSDAttributeUse attrUse = xsdFactory.createXSDAttributeUse();
			attrUse.setContent(attrDecl);
			((XSDComplexTypeDefinition)component).getAttributeContents().add(attrUse);
		} else {
			throw new IllegalArgumentException("Unable to addAttributeDeclaration to type: " + component);
		}

		return attrDecl;
	}

	/**
	 * Clears both the attributes as written and the attribute uses of the element's type; the type
	 * must be complex, and every element sharing it loses its attributes.
	 */
	public void deleteAllAttributes(XSDElementDeclaration elemDecl) {
		XSDTypeDefinition component = elemDecl.getType();
		((XSDComplexTypeDefinition)component).getAttributeContents().clear();
		((XSDComplexTypeDefinition)component).getAttributeUses().clear();
	}

	/**
	 * Any annotation the attribute already had is replaced by this new empty one.
	 */
	private XSDAnnotation makeAttributeAnnotation(XSDAttributeDeclaration attrDecl) {
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAnnotation xsdAnnotation = xsdFactory.createXSDAnnotation();
		attrDecl.setAnnotation(xsdAnnotation);
		return xsdAnnotation;
	}

	/**
	 * Adds the passed xml comment to the passed attribute
	 * @param attrDecl - attribute in schema
	 * @param infoType - defines infoType. {@link #ANNOTATION_USER_INFO} or {@link #ANNOTATION_APP_INFO}
	 * @param xmlContent - information text can have xml tags. But tags should match well-formed requirement. 
	 * @return the created XSDAnnotation.
	 * @throws Exception 
	 */
	public XSDAnnotation addAttributeAnnotation(XSDAttributeDeclaration attrDecl, int infoType, String xmlContent) throws Exception
	{
		// the information goes into the annotation the attribute already has, if any
		XSDAnnotation xsdAnnotation = attrDecl.getAnnotation() != null ? attrDecl.getAnnotation() : makeAttributeAnnotation(attrDecl);
		// infoType must be one of the two constants; any other value leaves info null.
		Element info = null;
		if(infoType == ANNOTATION_USER_INFO)
		{
			info = xsdAnnotation.createUserInformation(attrDecl.getURI());
		}
		if(infoType == ANNOTATION_APP_INFO)
		{
			info = xsdAnnotation.createApplicationInformation(attrDecl.getURI());
		}

		// Use the default (non-validating) parser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Parse the input using parser 
		SAXParser saxParser = factory.newSAXParser();
		// parse throws SAXException when xmlContent is not well-formed or has more than one
		// top-level element; nothing is appended then, though a newly made annotation is already
		// set on the attribute.
		AnnotationDefaultHandler handler = new	AnnotationDefaultHandler();
		// An XML declaration is prepended, so xmlContent must not carry its own; "<p>text</p>",
		// for instance, becomes one root element appended to the info element.
		saxParser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + xmlContent)), handler);
		info.appendChild(handler.getRootElement());
		xsdAnnotation.getElement().appendChild(info);
		return xsdAnnotation;
	}

	/**
	 * The path takes getAttrDecl's form, e.g. "/a/b/[id]"; a path that matches nothing gives a
	 * null attribute, which the overload then dereferences.
	 */
	public XSDAnnotation addAttributeAnnotation(String pathToAttrDecl, int infoType, String xmlContent) throws Exception
	{
		XSDAttributeDeclaration attrDecl = getAttrDecl(pathToAttrDecl);
		return addAttributeAnnotation(attrDecl, infoType, xmlContent);
	}

	/**
	 * Matches the token at index, written as "[name]", against attribute uses, recursing through
	 * attribute groups; a match completes only when that token is the last. For "[id]", '[' is at
	 * 0 and ']' at 3, so substring(1, 3) gives "id".
	 */
	private void visit(XSDAttributeGroupContent attr, List<String> tokenList, int index)
	{
		if(found || index == tokenList.size()) return;
		if( attr instanceof XSDAttributeGroupDefinition )
		{
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition)attr;
			String qName = attrGroup.getQName();
			if(qName != null)
			{
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
			}

			EList<XSDAttributeGroupContent> attrGrpContList = attrGroup.getContents();
			for(XSDAttributeGroupContent attrGrpCont : attrGrpContList)
			{
				// Both the group's written contents and its attribute uses are searched; the found
				// check at the top stops repeats after a match.
				visit(attrGrpCont, tokenList, index);
			}
			EList<XSDAttributeUse> attrUseList = attrGroup.getAttributeUses();                    
			for(XSDAttributeUse attrUse : attrUseList)
			{
				visit(attrUse, tokenList, index);
			}
		}
		else if( attr instanceof XSDAttributeUse )
		{
			XSDAttributeUse attrUse = (XSDAttributeUse)attr;
			XSDAttributeDeclaration attrDecl = attrUse.getAttributeDeclaration();
			String attrName = tokenList.get(index);
			int indexbegin = attrName.indexOf('[');
			int indexEnd = attrName.indexOf(']');        
			if(indexEnd > 0)
			{
				attrName = attrName.substring(indexbegin + 1, indexEnd);
				if(attrName.equals(attrDecl.getName()))
				{
					// index is a local copy, so an attribute token that is not the last one ends
					// this branch without a result.
					index++;
					if(index == tokenList.size())
					{
						attributeDecl = attrDecl;
						found = true;
					}
					return;
				}
			}
		}
		}

	/**
	 * True when any element declaration occurs in the particle at any depth of model groups or
	 * resolved group references.
	 */
	public boolean hasElementsContent(XSDParticle particle)
	{
		XSDParticleContent partCont = particle.getContent();
		if(partCont instanceof XSDElementDeclaration)
		{
			return true;
		}
		else if(partCont instanceof XSDModelGroup)
		{
			// partCont has static type XSDParticleContent, so this calls the private model group
			// overload below, not this method again.
			return hasElementsContent(partCont);

		}
		else if(partCont instanceof XSDModelGroupDefinition)
		{            
			XSDModelGroupDefinition groupDef = (XSDModelGroupDefinition)partCont;
			groupDef = groupDef.getResolvedModelGroupDefinition();
			XSDModelGroup modelGroup = groupDef.getModelGroup();
			return hasElementsContent(modelGroup);
		}

		return false;
	}

	private boolean hasElementsContent(XSDParticleContent partCont)
	{
		XSDModelGroup modelGroup = (XSDModelGroup)partCont;
		EList<XSDParticle> modelGrpPartList = modelGroup.getContents(); 
		for(XSDParticle part : modelGrpPartList)
		{
			if(hasElementsContent(part))
			{
				return true;
			}
		}
		for(XSDParticle part : modelGroup.getParticles())
		{
			if( hasElementsContent( part) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends the names of element declarations in the particle, descending through getContents()
	 * of groups and resolved group references; the name comes from the declaration's DOM 'name'
	 * attribute rather than getName(), so references are not resolved here.
	 */
	private void putParticle(XSDParticle particle, Collection<String> seqAfterElemList)
	{
		XSDParticleContent partContent = particle.getContent();
		if(partContent instanceof XSDModelGroup)
		{
			XSDModelGroup group = (XSDModelGroup)partContent;
			for(XSDParticle part : group.getContents())
			{
				putParticle(part,seqAfterElemList);
			}
		}
		else if(partContent instanceof XSDModelGroupDefinition)
		{
			XSDModelGroupDefinition groupDef = (XSDModelGroupDefinition)partContent;
			groupDef = groupDef.getResolvedModelGroupDefinition();
			if(groupDef.getModelGroup() != null)
			{
				XSDModelGroup group = groupDef.getModelGroup();
				for(XSDParticle part : group.getContents())
				{
					putParticle(part,seqAfterElemList);
				}
			}
		}
		else if(partContent instanceof XSDElementDeclaration)
		{
			String name = partContent.getElement().getAttribute("name");
			seqAfterElemList.add(name);
		}
	}

	/**
	 * Dispatches one content particle: an element goes to the element matcher with both the
	 * declaration as written and its resolved target, a model group goes to the group walker, and
	 * a group reference is first resolved to its model group. indexElem is the particle's 1-based
	 * position in its parent group.
	 */
	private void visit(XSDComplexTypeContent content, List<String> tokenList, int index, int indexElem)
	{
		if(found || index == tokenList.size()) return;
		if( content instanceof XSDParticle )
		{
			XSDParticle particle = (XSDParticle)content;
			XSDParticleContent partCont = particle.getContent();
			if(partCont instanceof XSDElementDeclaration)
			{
				visit((XSDElementDeclaration)partCont,
						((XSDElementDeclaration)partCont).getResolvedElementDeclaration(),
						tokenList, index);
			}
			else if(partCont instanceof XSDModelGroup)
			{
				visit(partCont, tokenList, index, indexElem);
			}
			else if(partCont instanceof XSDModelGroupDefinition)
			{
				XSDModelGroupDefinition groupDef = (XSDModelGroupDefinition)partCont;
				groupDef = groupDef.getResolvedModelGroupDefinition();
				if(groupDef.getModelGroup() != null)
				{
					visit(groupDef.getModelGroup(), tokenList, index, indexElem);

				}
			}
		}
		}

	/**
	 * Walks one model group at the current token, numbering the child particles from 1, with the
	 * count carrying on from getContents() into getParticles(). When the target was found below
	 * and no inner group has yet built the follower list, this group builds it by walking outwards
	 * through modelGrpList.
	 */
	private void visit(XSDParticleContent partCont, List<String> tokenList, int index, int indexElem)
	{
		XSDModelGroup modelGroup = (XSDModelGroup)partCont;
		// Pushed before the children are visited, so when the list is built this group, or a
		// deeper one still on the stack, comes first.
		modelGrpList.addFirst(new ModelGrpIndexPeer(modelGroup, indexElem));
		EList<XSDParticle> modelGrpPartList = modelGroup.getContents(); 
		int indexEl = 0;
		for(XSDParticle part : modelGrpPartList)
		{
			if(found)
				break;
			++indexEl;
			visit(part, tokenList, index, indexEl);
		}
		for(XSDParticle part : modelGroup.getParticles())
		{
			if(found)
				break;
			++indexEl;                
			visit(part, tokenList, index, indexEl);
		}

		// collect the element names following the found element in the enclosing sequences
		if(found && seqAfterElemList == null)
		{
			seqAfterElemList = createStringCollection();
			// indexEl is the 1-based position of the matching particle, which is the 0-based index
			// of the one after it. Example: a sequence (x, y, z) with the match in y gives indexEl
			// 2, so listIterator(2) yields z and "z" is added; i then takes this group's own
			// position, so the next outer sequence adds the particles after this group.
			int i = indexEl;
			for( ModelGrpIndexPeer mgi : modelGrpList )
			{
				// Only sequence groups contribute; choice and all groups are passed over while i
				// still moves outwards.
				if( mgi.modelGrp.getCompositor().getName().equals("sequence"))
				{
					EList<XSDParticle> partList = mgi.modelGrp.getContents();
					if(i < partList.size())
					{
						Iterator<XSDParticle> iter = partList.listIterator(i);
						while( iter.hasNext() )
						{
							XSDParticle seqPart = iter.next();
							putParticle(seqPart,seqAfterElemList);
						}
					}
				}
				i = mgi.indexElem;
			}
		}
		// The size check matters because descending into a nested complex type replaces
		// modelGrpList, so outer groups may find it empty when they unwind.
		if(modelGrpList.size() > 0)
		{
			modelGrpList.remove();
		}
	}

	/**
	 * Takes the type from a token such as "element4(xsd:date)", giving "xsd:date"; a token without
	 * '(' or with '(' at position 0 gives null.
	 */
	private String getElementType(String token)
	{
		int indexStart = token.indexOf('(');
		if(indexStart > 0)
		{
			return token.substring(indexStart + 1,token.indexOf(')'));
		}
		return null;
	}
	/**
	 * Name part before '(', e.g. "element4"; a token without a type comes back unchanged.
	 */
	private String getElementName(String token)
	{
		int indexStart = token.indexOf('(');
		if(indexStart > 0)
		{
			return token.substring(0,indexStart);
		}
		return token;
	}

	/**
	 * Matches the token at index against the element's name, with any '[' part left in place. On a
	 * match it extends annotatedPath, then either records the result when this was the last token
	 * or continues into the element's type at index + 1, trying attributes first and then the
	 * content model.
	 */
	private void visit(XSDElementDeclaration unresolvedElement, XSDElementDeclaration element, List<String> tokenList, int index) {
		if(found || index == tokenList.size()) return;
		String token= tokenList.get(index);
		String tokentype = getElementType(token);
		String tokenname = getElementName(token);
		if(tokenname.equals(element.getName()))
		{
			++index;
			// Segments are joined with '/', without a leading slash.
			if(annotatedPath.length() != 0)
			{
				annotatedPath += "/";
			}
			String annotation = SchemaUtils.getInstance().getAnnotationName(element);
			if( annotation != null)
			{
				annotatedPath += annotation;
			}
			else
			{
				annotatedPath += tokenname;
			}
			if(tokentype != null && tokentype.length() != 0)
			{
				annotatedPath += "(" + tokentype + ")";
			}
			if(index == tokenList.size())
			{
				elementDecl = element;
				unresolvedElementDecl = unresolvedElement;
				found = true;
				// A '(type)' suffix overrides the declared type through getType's local-name
				// lookup; for "element5(xsd:dateTime)" it looks for "dateTime" among the schema's
				// type definitions and may yield null.
				elemType = element.getType();
				if(tokentype != null)
				{
					elemType = getType(tokentype);
				}
				return;
			}
			// For attribute searches each matched element on the way is recorded, so the element
			// just before the attribute token remains as its owner.
			if(searchByAttribute)
			{
				elementDecl = element;
				unresolvedElementDecl = unresolvedElement;
			}
			XSDTypeDefinition elType = element.getType();
			if(tokentype != null)
			{
				elType = getType(tokentype);
			}
			// A named simple type is looked up again among the schema's own type definitions; if
			// none has that local name, elType becomes null and this branch stops.
			if(elType != null && (elType instanceof XSDSimpleTypeDefinition) && elType.getName() != null)
			{
				elType = getType(elType.getName());
			}
			elemType = elType;
			// Without a type there is nothing to descend into, so the search fails on this branch.
			if(elType == null)
			{
				return;
			}

			if(elType instanceof XSDComplexTypeDefinition)
			{
				XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition)elType;

				EList<XSDAttributeGroupContent> attrGroupList = complexElType.getAttributeContents();
				EList<XSDAttributeUse> attrUseList = complexElType.getAttributeUses();
				// Attribute uses are tried before the attribute contents as written; only the
				// second loop checks found between items, but the visitor itself returns at once
				// after a match.
				for(XSDAttributeUse attr : attrUseList)
				{
					visit(attr, tokenList, index);
				}
				for(XSDAttributeGroupContent attr : attrGroupList)
				{
					if(found)
					{
						break;
					}
					visit(attr, tokenList, index);
				}
				// Entering a new content model starts a fresh group stack, so follower names come
				// only from groups inside the type holding the found element.
				if(!found)
				{
					modelGrpList = new LinkedList<ModelGrpIndexPeer>();
				}
				XSDComplexTypeContent content = complexElType.getContentType();
				// 1 is the position given to the top particle of the content type.
				visit(content, tokenList, index, 1);
			}
			else if(!(elType instanceof XSDSimpleTypeDefinition))
			{
				/**
				 * resolve the element declaration if QName is not null.
				 */
				String qName = element.getQName();
				if(qName != null)
				{
					XSDElementDeclaration elDecl = element.resolveElementDeclaration(qName);
					visit(elDecl, elDecl.getResolvedElementDeclaration(), tokenList, index);
				}
			}
		}
	}

	/**
	 * Splits on '/' and drops empty tokens, so "/a/b" and "a/b/" both give [a, b], while an empty
	 * path or "/" searches nothing. Root elements are tried in set order until one matches.
	 */
	private void visit(String path) {
		List<String> tokenList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(path,"/");
		while(st.hasMoreTokens())
		{
			tokenList.add(st.nextToken());
		}
		if(tokenList.size() == 0) return;
		Collection<XSDElementDeclaration> elDeclList = getRootElements();
		for(XSDElementDeclaration elDecl : elDeclList)
		{
			if(found)
			{
				break;
			}
			visit(elDecl, elDecl.getResolvedElementDeclaration(), tokenList, 0);
		}
	}

	/**
	 * Returns an empty list instead of null when the last search built no follower names, e.g.
	 * when the path matched only a root element or matched nothing.
	 */
	public Collection<String> getSeqAfterElemList()
	{
		if(seqAfterElemList == null)
		{
			return new ArrayList<String>(0);
		}
		return seqAfterElemList;
	}

	/**
	 * Returns string presentation of attribute type
	 * @param attrDecl - current attribute 
	 * @return - string presentation of attribute type
	 */
	public String getAttributeTypeName(XSDAttributeDeclaration attrDecl)
	{
		// Returns the type's name or, for an anonymous type, the name of the nearest named base
		// type; an attribute with an anonymous restriction of xsd:string gives "string". Without a
		// type definition the initial value is returned.
		String attrTypeName = "";
		XSDSimpleTypeDefinition attrType = attrDecl.getTypeDefinition();
		if(attrType != null)
		{
			attrTypeName = attrType.getName(); 
			XSDSimpleTypeDefinition typdeBaseDef = attrType;
			// The first pass reads the anonymous type itself and moves to its base; the loop stops
			// at the first named type, or when it reaches anyType, in which case the result stays
			// null.
			while(null == attrTypeName && !"anyType".equals(typdeBaseDef.getName()))
			{
				String baseTypeName = typdeBaseDef.getName();
				if(null != baseTypeName)
				{
					attrTypeName = baseTypeName;
					break;
				}
				typdeBaseDef = typdeBaseDef.getBaseTypeDefinition();
			}
		}
		return attrTypeName;			
	}

	/**
	 * 
	 * @param elDecl, XSDElementDeclaration
	 * @return collection of XSDElementDeclaration
	 */
	public Collection<XSDElementDeclaration> getEquivalentElements(XSDElementDeclaration elDecl)
	{
		// Collects the substitution-group closure of elDecl: its chain of heads, the top-level
		// members of elDecl and of every head reached, and so on recursively, minus elDecl itself.
		// The comparator of the set decides both the contains check that ends the recursion and
		// the final remove.
		Collection<XSDElementDeclaration> col = createXSDElementCollection();
		addEquivalendElements(elDecl, col);
		//remove the passed element from the collection.
		col.remove(elDecl);
		return col;
	}

	//employs the recursive logic.
	private void addEquivalendElements(XSDElementDeclaration elDecl, Collection<XSDElementDeclaration> dest)
	{
		//to avoid the recursion	
		if(dest.contains(elDecl))
			return;
		//add the elDecl to the collection.
		dest.add(elDecl);

		// Heads are followed upward first, so they are added even when this element's block stops
		// the member search below.
		XSDElementDeclaration sed = elDecl.getSubstitutionGroupAffiliation();
		if(sed != null) {
			sed = sed.getResolvedElementDeclaration();
			addEquivalendElements(sed, dest);
		}
		/** dont add any more equivalent elements if the 
		 * passed element blocks substitution.
		 */
		if(elDecl.isSetBlock())
		{
			// A block of #all or substitution ends the member search for this element only; heads
			// and their members added before are kept.
			EList<XSDDisallowedSubstitutions> disAllowedSubst = elDecl.getBlock();
			for(XSDDisallowedSubstitutions subst : disAllowedSubst)
				if(XSDDisallowedSubstitutions.ALL == subst.getValue() || XSDDisallowedSubstitutions.SUBSTITUTION == subst.getValue())
					return;
		}
		for(XSDElementDeclaration ed : getRootElements())
		{
			XSDElementDeclaration sedd = ed.getSubstitutionGroupAffiliation();
			// Members are matched against this element by local name only, without comparing
			// namespaces.
			if(sedd != null && sedd.getResolvedElementDeclaration().getName().equals(elDecl.getName()))
			{
				addEquivalendElements(ed, dest);
			}
		}
	}
}
