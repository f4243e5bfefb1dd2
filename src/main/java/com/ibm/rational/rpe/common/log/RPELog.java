package com.ibm.rational.rpe.common.log;

import java.util.logging.Logger;

import com.ibm.rational.rpe.common.resources.Messages;

/**
 * Logs the coded messages of MessagesMapping: the code gives the message key and the level.
 */
public class RPELog implements IRPELogger {

	public static final String LOGGER_NAME = "com.ibm.rational.rpe"; //$NON-NLS-1$

	/**
	 * DEBUG maps to FINE, which the java.util.logging default INFO threshold hides.
	 */
	public enum Level {
		DEBUG(java.util.logging.Level.FINE),
		INFO(java.util.logging.Level.INFO),
		WARNING(java.util.logging.Level.WARNING),
		ERROR(java.util.logging.Level.SEVERE);

		private final java.util.logging.Level julLevel;

		private Level(java.util.logging.Level julLevel) {
			this.julLevel = julLevel;
		}
	}

	/**
	 * The one shared instance. It logs through the logger named LOGGER_NAME, so levels and
	 * handlers set on that name apply.
	 */
	private static final RPELog instance = new RPELog();

	private final Logger logger = Logger.getLogger(LOGGER_NAME);

	public static RPELog getInstance() {
		return instance;
	}

	/**
	 * Logs the message of the given code at the code's level. A code mapped to no key logs the
	 * throwable's own message.
	 */
	public void logMessage(String code, String[] args, Throwable e, Messages messages) {
		String key = MessagesMapping.messagesIdMapping.get(code);
		Level level = MessagesMapping.messagesLevelMapping.get(code);
		// An unmapped code with no throwable logs "code: null".
		String text = key != null ? messages.getMessage(key, args) : (e != null ? e.getMessage() : null);
		// A code with no mapped level logs at INFO.
		logger.log(level != null ? level.julLevel : java.util.logging.Level.INFO, code + ": " + text, e); //$NON-NLS-1$
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void warn(String message) {
		logger.warning(message);
	}
}
