/*
 * Tests that ConfigurationMetadata finds the ${...} variables in its identifier XPath, display
 * XPath and request URL, and resolves them from a map into a new instance; a variable missing from
 * the map raises RPEException.
 */
package com.ibm.rational.rpe.common.template.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ibm.rational.rpe.common.utils.RPEException;

public class ConfigurationMetadataTest {

	/**
	 * Builds metadata that uses root in both XPaths and host plus root in the request URL; the
	 * value type is set through its name string.
	 */
	private ConfigurationMetadata metadata() {
		ConfigurationMetadata cfg = new ConfigurationMetadata();
		cfg.setValueType("ANYURI");
		cfg.setIdentifierXPath("/${root}/id");
		cfg.setDisplayXPath("/${root}/title");
		cfg.setRequestURL("http://${host}/projects/${root}");
		return cfg;
	}

	@Test
	public void resolvesVariables() throws Exception {
		// Each variable is listed once, in the order first seen, so root, which occurs in three
		// fields, appears once and before host.
		assertEquals("[root, host]", metadata().getVariableDependencies().toString());
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("root", "project");
		vars.put("host", "example.org");
		ConfigurationMetadata resolved = metadata().getResolvedConfigurationMetadata(vars);
		assertEquals("/project/id", resolved.getIdentifierXPath());
		assertEquals("http://example.org/projects/project", resolved.getRequestURL());
		assertEquals(ConfigurationMetadata.ValueType.ANYURI, resolved.getValueType());
		// the request URL is optional
		ConfigurationMetadata noURL = metadata();
		noURL.setRequestURL(null);
		assertEquals("[root]", noURL.getVariableDependencies().toString());
		// With no request URL, host drops out of the dependencies and the resolved copy keeps a
		// null URL.
		assertNull(noURL.getResolvedConfigurationMetadata(vars).getRequestURL());
	}

	@Test(expected = RPEException.class)
	public void missingVariableFails() throws Exception {
		// Neither root nor host is in the empty map, so resolving must throw.
		metadata().getResolvedConfigurationMetadata(new HashMap<String, String>());
	}
}
