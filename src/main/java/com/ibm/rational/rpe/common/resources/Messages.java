package com.ibm.rational.rpe.common.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of the library's messages, from the messages bundle beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.rational.rpe.common.resources.messages"; //$NON-NLS-1$

	private static final Messages instance = new Messages();

	/**
	 * Loaded at class initialization for the default locale. A missing bundle makes the class fail
	 * to load.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	public static Messages getInstance() {
		return instance;
	}

	public String getMessage(String key) {
		return getMessage(key, null);
	}

	/**
	 * @return the text of the key with {0}-style arguments filled in; the key itself when the
	 *         bundle has no such text
	 */
	public String getMessage(String key, String[] args) {
		// A missing key yields the key itself rather than an exception.
		if (!bundle.containsKey(key))
			return key;
		String text = bundle.getString(key);
		// Without arguments the text is returned untouched. With them, MessageFormat rules apply,
		// so "it''s" becomes "it's".
		return args == null ? text : MessageFormat.format(text, (Object[]) args);
	}
}
