package com.ibm.rational.rpe.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The translated texts of a template. The caller gives the locale and the location: the translated
 * texts of locale "fr" at location "/t/report" are read from "/t/report_fr.properties". Each text
 * of the template's default language is recorded under its key as the template is parsed.
 */
public class TranslationUtils {

	/**
	 * The locale to translate the template into; null for no translation.
	 */
	public String Template_Locale = null;

	/**
	 * Null unless given to the second constructor.
	 */
	private String templatePropertiesLocation = null;
	private Properties translationProperties = new Properties();
	private Properties defaultProperties = new Properties();

	public TranslationUtils() {
	}

	public TranslationUtils(String locale, String templatePropertiesLocation) {
		this.Template_Locale = locale;
		this.templatePropertiesLocation = templatePropertiesLocation;
	}

	public String getTemplatePropertiesLocation() {
		return templatePropertiesLocation;
	}

	public boolean isTranslationPropertyEmpty() {
		return translationProperties.isEmpty();
	}

	/**
	 * Loads the translated texts of the locale from the location; a missing file gives no texts.
	 */
	public void setTranslationProperty(String locale, String location) {
		// Cleared first, so a failed load leaves no texts of an earlier locale.
		translationProperties = new Properties();
		// Read as UTF-8, not the ISO-8859-1 that Properties.load assumes for a stream. A null
		// locale gives the name "<location>_null.properties".
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(location + "_" + locale + ".properties"), "UTF-8")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			translationProperties.load(in);
		} catch (IOException e) {
			// no translation for this locale
		}
	}

	public boolean hasTranslationProperty(String key) {
		return translationProperties.containsKey(key);
	}

	public String getTranslationProperty(String key) {
		return translationProperties.getProperty(key);
	}

	/**
	 * Records a text of the template's default language under its key.
	 */
	public void updateDefaultProperties(String key, String value) {
		// A later value for the same key replaces the earlier one; a null key or value throws
		// NullPointerException.
		defaultProperties.setProperty(key, value);
	}

	/**
	 * @return the texts of the template's default language, by key
	 */
	public Properties getDefaultProperties() {
		// The live object: changes by the caller change the recorded texts.
		return defaultProperties;
	}
}
