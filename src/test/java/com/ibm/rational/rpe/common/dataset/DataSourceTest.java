/*
 * Checks DataSource defaults and setters, and that copyOf produces a copy unaffected by later
 * changes to the source.
 */
package com.ibm.rational.rpe.common.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.rational.rpe.common.data.Feature;

public class DataSourceTest {

	@Test
	public void keepsItsPropertiesAndCopies() {
		DataSource source = new DataSource();
		assertEquals("", source.getQueryBase());
		assertFalse(source.getOslcWhereSupported());
		assertNull(source.getModelSchemaId());
		source.setDataSourceID("reqs");
		// The URI is set with a ${HOME} placeholder, yet the copy's getURI is expected to return
		// the HOME environment variable followed by /data.xml, so the placeholder is expanded.
		source.setURI("${HOME}/data.xml");
		source.setQueryBase("http://server/query");
		source.setOslcPropertiesSupported(true);
		source.setOslcSelectSupported(false);
		source.setOslcWhereSupported(true);
		source.setOslcOrderBySupported(true);
		source.setOslcPageSize("50");
		source.setModelSchemaID("schema1");
		ModelSchema schema = new ModelSchema();
		source.setModelSchema(schema);
		source.addFeature(new Feature(null, "dynamic configuration"));

		DataSource copy = source.copyOf();
		// These changes are made after the copy. The copy must keep the old query base and the old
		// feature tag, so features are copied rather than shared, while assertSame shows the
		// schema object is shared.
		source.setQueryBase("changed");
		source.getFeatures().get(0).setTag("changed");
		for (DataSource s : new DataSource[] { copy }) {
			assertEquals("reqs", s.getDataSourceID());
			assertEquals(System.getenv("HOME") + "/data.xml", s.getURI());
			assertEquals("http://server/query", s.getQueryBase());
			assertTrue(s.getOslcPropertiesSupported());
			assertFalse(s.getOslcSelectSupported());
			assertTrue(s.getOslcWhereSupported());
			assertTrue(s.getOslcOrderBySupported());
			assertEquals("50", s.getOslcPageSize());
			assertEquals("schema1", s.getModelSchemaId());
			assertSame(schema, s.getModelSchema());
			assertEquals("dynamic configuration", s.getFeatures().get(0).getTag());
		}
	}
}
