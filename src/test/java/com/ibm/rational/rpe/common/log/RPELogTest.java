/*
 * Captures the records of RPELog's java.util.logging logger through a handler that is added before
 * each test and removed after it. The tests check the level and text each message code is logged
 * with.
 */
package com.ibm.rational.rpe.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rational.rpe.common.resources.Messages;

public class RPELogTest {

	private final List<LogRecord> records = new ArrayList<LogRecord>();
	private final Logger logger = Logger.getLogger(RPELog.LOGGER_NAME);
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}
		public void flush() {
		}
		public void close() {
		}
	};

	@Before
	public void attach() {
		// Level.ALL lets FINE records through, which the second test needs. detach sets the level
		// back to null so the logger inherits its parent's level again.
		logger.setLevel(Level.ALL);
		logger.addHandler(handler);
	}

	@After
	public void detach() {
		logger.removeHandler(handler);
		logger.setLevel(null);
	}

	@Test
	public void logsTheCodesTextAtTheCodesLevel() {
		RPELog.getInstance().logMessage(MessagesMapping.RPE_2024, new String[] { "9.9" }, null, Messages.getInstance());
		// Code 2024 logs at WARNING, and its record text is the code, a colon and a space, then
		// the message formatted with 9.9.
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertEquals("2024: " + Messages.getInstance().getMessage("template.load.incorrect_version", new String[] { "9.9" }),
				records.get(0).getMessage());
		assertEquals("The template version 9.9 is newer than the version this library supports.",
				Messages.getInstance().getMessage("template.load.incorrect_version", new String[] { "9.9" }));
	}

	@Test
	public void codeWithoutKeyLogsTheThrowablesMessage() {
		Exception e = new Exception("bad key");
		// A code passed as a plain string, with no message key, logs at FINE, uses the throwable's
		// message as its text and attaches the throwable itself.
		RPELog.getInstance().logMessage("2035", null, e, Messages.getInstance());
		assertEquals(Level.FINE, records.get(0).getLevel());
		assertEquals("2035: bad key", records.get(0).getMessage());
		assertSame(e, records.get(0).getThrown());
	}
}
