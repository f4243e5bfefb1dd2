/*
 * Tests small helpers: URI encoding in URIUtils, version comparison in VersionUtils with the
 * BuildInfo accessors, ordered execution on SynchronisedExecutor, and the XMLUtils option that
 * skips one named external DTD. The parse helper runs a StAX reader over a string and collects its
 * character text. It installs the null resolver only when XMLUtils reports that the external DTD
 * is to be ignored, which depends on a system property.
 */
package com.ibm.rational.rpe.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

import com.ibm.rational.rpe.common.defs.BuildInfo;

public class BasicUtilsTest {

	@Test
	public void encodesUris() throws Exception {
		// A space becomes %20 and é becomes its UTF-8 bytes %C3%A9, both in the path and in the
		// query.
		assertEquals("http://host/a%20b?q=%C3%A9", URIUtils.encodeURI("http://host/a b?q=\u00e9"));
		assertEquals("http://host/%C3%A9", URIUtils.encodeURI("http://host/\u00e9"));
		// makeURI applies the same encoding, so the raw path keeps the %20.
		assertEquals("/a%20b", URIUtils.makeURI("http://host/a b").getRawPath());
	}

	@Test
	public void comparesVersions() {
		// The build's template version is expected to equal 1.1.1.1.
		assertEquals(0, VersionUtils.compareVersions("1.1.1.1", BuildInfo.TEMPLATE_VERSION));
		// Parts compare as numbers, so 10 beats 9 although "1" sorts before "9" as text.
		assertTrue(VersionUtils.compareVersions("10.0", "9.5") > 0);
		assertTrue(VersionUtils.compareVersions("1.2", "1.1.1.1") > 0);
		assertTrue(VersionUtils.compareVersions("1.0", "1.1.1.1") < 0);
		assertEquals(BuildInfo.BUILD_NUMBER, BuildInfo.getBuildNumber());
		assertEquals(BuildInfo.ENGINE_VERSION, BuildInfo.getEngineVersion());
	}

	@Test
	public void executesInSubmissionOrder() throws Exception {
		final List<Integer> done = new ArrayList<Integer>();
		Thread last = null;
		for (int i = 0; i < 5; i++) {
			final int n = i;
			last = SynchronisedExecutor.getInstance().execute(new IOperation() {
				public void execute() {
					try {
						// Earlier tasks sleep longer (50 ms for task 0, down to 10 ms for task 4),
						// so the list comes out in order only if each task waits for the one
						// before it.
						Thread.sleep(50 - n * 10);
					} catch (InterruptedException e) {
					}
					// The list is shared by the worker threads, so each add is synchronized on it.
					synchronized (done) {
						done.add(n);
					}
				}
			});
		}
		// Joining the last returned thread is enough when the tasks run one after another; the 5
		// second bound keeps a stuck run from hanging the test.
		last.join(5000);
		assertEquals("[0, 1, 2, 3, 4]", done.toString());
	}

	private String parse(String xml) throws XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// The check is made on every call, so setting the property later changes how the next
		// parse behaves.
		if (XMLUtils.ignoreExternalDTD())
			factory.setXMLResolver(XMLUtils.getNullXMLResolver());
		XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
		String text = "";
		while (reader.hasNext())
			if (reader.next() == XMLStreamReader.CHARACTERS)
				text += reader.getText();
		return text;
	}

	@Test
	public void ignoresTheNamedExternalDtd() throws Exception {
		java.io.File dtd = java.io.File.createTempFile("ignored", ".dtd");
		dtd.deleteOnExit();
		java.nio.file.Files.write(dtd.toPath(), "<!ENTITY x 'loaded'>".getBytes());
		String xml = "<?xml version='1.0'?><!DOCTYPE root SYSTEM '" + dtd.toURI() + "'><root>&x;</root>";
		// Without the property the DTD is loaded, and entity x expands to "loaded".
		assertEquals("loaded", parse(xml));
		System.setProperty("com.ibm.rational.rpe.ignoredExternalDTD", dtd.getName());
		try {
			// With the property naming this DTD file, the resolver returns no content for it and
			// no text is produced.
			assertEquals("", parse(xml));
			// Called directly for a DTD with another name, the resolver returns null.
			assertNull(XMLUtils.getNullXMLResolver().resolveEntity(null, "file:/x/other.dtd", null, null));
		} finally {
			// Cleared in finally so that later tests see the default behaviour.
			System.clearProperty("com.ibm.rational.rpe.ignoredExternalDTD");
		}
	}
}
