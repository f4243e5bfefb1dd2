/*
 * Gathers the fixed strings that name features, properties, attributes and values in configuration
 * and report documents, together with a few dotted keys whose constants carry an ENV_ prefix. The
 * class holds only literals and one nested enum; it contains no logic. The constants are grouped
 * under short heading comments, with each feature name followed by the property names that belong
 * with it. Changing a value here changes it at every use of the constant.
 */
package com.ibm.rational.rpe.common.config;

/**
 * Final class with only static members, so it is read through its names and cannot be subclassed.
 */
public final class RPEConfigConstants {

	// Schema types -
	public static enum schemaType {CONFIG, REPORT};
	
	// Element tags
	public static final String PROPERTY = "property";
	public static final String FEATURE = "feature";
	
	// Feature styles
	public static final String FEATURE_CONFIG = "Config";
	/**
	 * FEATURE_REPORT "Report" and DOCSPEC_REPORT "report" differ only by case, so only a
	 * case-sensitive comparison can tell them apart.
	 */
	public static final String FEATURE_REPORT = "Report";
	public static final String FEATURE_RUNTIME = "Runtime";

	// Document specification styles
	public static final String DOCSPEC_REPORT = "report";

	// Metadata features -
	public static final String FEATURE_METADATA = "Metadata";
	public static final String PROPERTY_DATE = "date";
	public static final String PROPERTY_TIME = "time";
	public static final String PROPERTY_CLIENT = "client";
	public static final String PROPERTY_MACHINE = "machine";
	public static final String PROPERTY_DESCRIPTION = "description";

	// Output features
	public static final String FEATURE_OUTPUT = "Output";
	public static final String FEATURE_TARGET = "Target";
	public static final String PROPERTY_PATH = "path";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_STYLESHEET = "stylesheet";
	public static final String PROPERTY_HTML_PREFIX = "prefix";
	/**
	 * Several property names contain spaces. For example, "numbered headings" is one key that
	 * includes the space, not two words.
	 */
	public static final String PROPERTY_NUMBEREDHEADINGS = "numbered headings";
	public static final String PROPERTY_MACRO = "macro";
	public static final String PROPERTY_DEFAULT_FONT = "default font";
	public static final String PROPERT_UNICODE_OUTPUT = "unicode output";
	public static final String PROPERTY_HTML_SPLIT = "split";
	public static final String PROPERTY_HTML_MAXFILESPERFOLDER = "max files per folder";
	public static final String PROPERTY_VALUE_EVAL = "eval";
	/**
	 * Same text as PROPERTY_DEFAULT_TRANSLATION further down. Both hold "default", so a string
	 * comparison cannot tell which constant produced the value.
	 */
	public static final String PROPERTY_DEFAULT = "default";
		
	// Agent input source features
	public static final String FEATURE_LOAD = "Load";
	public static final String FEATURE_DATA_SOURCES = "Data sources";
	public static final String FEATURE_CONFIGURATION = "Configuration";
	public static final String FEATURE_CONFIGURATOR = "Configurator";
	public static final String FEATURE_SOURCE = "Source";
	public static final String PROPERTY_NAME = "name";
	/**
	 * Same text as PROPERTY_TYPE_URI. Here "URI" names a property, while the other constant is a
	 * property type value.
	 */
	public static final String PROPERTY_URI = "URI";

	// Data types features
	public static final String FEATURE_DATA_TYPES = "Data types";
	public static final String FEATURE_TYPE = "Type";
	/**
	 * Differs from FEATURE_TYPE "Type" only in its first letter's case.
	 */
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_VALIDATOR = "validator";
	public static final String PROPERTY_IGNORED = "ignored";
	public static final String PROPERTY_VALUE = "value"; //$NON-NLS-1$

	// Templates features
	public static final String FEATURE_TEMPLATES = "Templates";
	public static final String FEATURE_TEMPLATE = "Template";
	public static final String FEATURE_TEMPLATE_VARIABLES = "Template variables";
	public static final String FEATURE_VARIABLE = "Variable";

	// Log features
	public static final String PROPERTY_TARGET = "target";
	public static final String FEATURE_LOG = "Log";
	public static final String FEATURE_LOG_DESTINATION = "Destination";

	// Runtime properties
	public static final String PROPERTY_VERSION = "version";
	public static final String PROPERTY_BUILD = "build";
	public static final String PROPERTY_AUTHOR = "author";
	public static final String PROPERTY_OUTPUT_LOCALE = "output locale";
	public static final String PROPERTY_DATA_FORMATTING = "data formatting";
	public static final String PROPERTY_MISSING_DATA_TEXT = "missing data text";
	public static final String PROPERTY_DATE_PATTERN = "date pattern";
	public static final String PROPERTY_TIME_PATTERN = "time pattern";
	/**
	 * The only pattern key with an inner capital, "dateTime". The date and time pattern keys are
	 * all lower case.
	 */
	public static final String PROPERTY_DATETIME_PATTERN = "dateTime pattern";

	// Data source security validator
	public static final String FEATURE_REGISTERED_INPUT_DRIVERS = "Registered Input Drivers";
	public static final String FEATURE_INPUT_DRIVER = "Input Driver";
	public static final String PROPERTY_IMPLEMENTATION = "implementation";
	public static final String FEATURE_INPUT_DRIVER_VALIDATOR = "Input Driver Validator";

	// Renderer security validator
	public static final String FEATURE_RENDERERS = "Renderers";
	public static final String FEATURE_NODE_RENDERER = "Node Renderer";
	public static final String FEATURE_VALUE_RENDERER = "Value Renderer";
	public static final String FEATURE_REGISTERED_VALUE_RENDERERS = "Registered Value Renderers";
	public static final String FEATURE_REGISTERED_NODE_RENDERERS = "Registered Node Renderers";

	// Output drivers
	public static final String FEATURE_REGISTERED_OUTPUT_DRIVERS = "Registered Output Drivers";
	public static final String FEATURE_OUTPUT_DRIVER = "Output Driver";

	// Web service
	public static final String FEATURE_WEB_SERVICE = "Web Service";
	public static final String FEATURE_CONCURRENT_CONFIG = "Concurrent Config";
	/**
	 * Camel case with no spaces, unlike most property names in this class, which use spaced
	 * lower-case words.
	 */
	public static final String PROPERTY_MAX_CONCURRENT_PROCESSES = "maxConcurrentProcesses";
	
	// Property types
	public static final String PROPERTY_TYPE_URI = "URI";
	public static final String PROPERTY_TYPE_BOOLEAN = "boolean";
	public static final String PROPERTY_TYPE_PASSWORD = "password";
	public static final String PROPERTY_ATTR_REQUIRED = "required";
	public static final String PROPERTY_ATTR_VISIBLE = "visible";
	public static final String PROPERTY_ATTR_EDITABLE = "editable";
	
	// Common property names
	public static final String PROPERTY_USERNAME = "username";
	public static final String PROPERTY_PASSWORD = "password";
	public static final String PROPERTY_COOKIES = "cookies";
	public static final String PROPERTY_WORKDIR = "workdir";
	
	// common attributes
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_TAG = "tag";
	
	// values
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String PROPERTY_ACCESS = "access";	

	/**
	 * A whole phrase with spaces serves as a single property name.
	 */
	public static final String IGNORE_DSCONFIG_ERRORS = "ignore data source configuration errors";
	
	// Common property names
	public static final String PRE_COMMAND = "pre-command";
	public static final String POST_COMMAND = "post-command";

	public static final String NON_UNICODE_FONTS = "non Unicode fonts";
	
	/**
	 * The ENV_ constants hold dotted lower-case keys, a different style from the spaced property
	 * names around them. ENV_DISABLE_COMMANDS and ENV_PREFERRED_OAUTH below follow the same form.
	 */
	public static final String ENV_NON_UNICODE_FONTS = "com.ibm.rational.rpe.nonunicodefonts";

	public static final String PROPERTY_ACCEPT_HEADER = "accept header";
	public static final String PROPERTY_EXTRA_HEADERS = "extra headers";

	// Authentication methods
	public static final String PROPERTY_AUTHENTICATION_METHOD = "authentication";
	
	public static final String PROPERTY_EXECUTED_BY = "executed by";
	public static final String PROPERTY_EXECUTED_FROM = "executed from";
	
	// OSLC properties
	public static final String OSLC_QUERY_BASE = "queryBase";
	/**
	 * These four keys keep the "oslc." prefix inside the value, while OSLC_QUERY_BASE holds plain
	 * "queryBase".
	 */
	public static final String OSLC_PROPERTIES_SUPPORTED = "oslc.propertiesSupported";
	public static final String OSLC_SELECT_SUPPORTED = "oslc.selectSupported";
	public static final String OSLC_WHERE_SUPPORTED = "oslc.whereSupported";
	public static final String OSLC_ORDERBY_SUPPORTED = "oslc.orderBySupported";
	public static final String OSLC_PAGE_SIZE = "oslc.pageSize";
	
	public static final String PROPERTY_BIDI = "bidi";
	public static final String PROPERTY_TEMPLATE_TRANSLATION = "translation";
	/**
	 * Holds the same "default" as PROPERTY_DEFAULT, so the two are interchangeable wherever only
	 * the string is seen.
	 */
	public static final String PROPERTY_DEFAULT_TRANSLATION = "default";
	
	// Environment variables
	public static final String ENV_DISABLE_COMMANDS = "com.ibm.rational.rpe.disablecommands";
	
	public static final String PROPERTY_UPDATE_FIELDS = "update fields";
	
	public static final String PROPERTY_BETA = "beta";
	
	public static final String ENV_PREFERRED_OAUTH = "com.ibm.rational.rpe.authentication.oauth";
	
	public static final String PROPERTY_PDF_SUBSTITUTIONFONT = "substitution font";
}
