/*
 * Tests that ReportParser turns report and configuration XML into a Feature tree. Each test writes
 * its XML to a temporary file through write, passes the file URI and schema type to initDriver,
 * and takes the result from parseFeatureFile. The tests look into the tree with FeatureUtils and
 * PropertyUtils lookups, checking property attributes, hint values, script and operation
 * expressions, and that a password property stays in encrypted form. A third test checks that
 * input breaking the schema is rejected with an RPEException whose message names a line.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;

import com.ibm.rational.rpe.common.config.RPEConfigConstants.schemaType;
import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.data.expression.Expression;
import com.ibm.rational.rpe.common.data.expression.ScriptExpressionPart;
import com.ibm.rational.rpe.common.utils.CryptoUtils;
import com.ibm.rational.rpe.common.utils.FeatureUtils;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.RPEException;

public class ReportParserTest {

	/**
	 * Writes the XML as UTF-8 to a new temp file, which is deleted when the JVM exits, and returns
	 * its URI; TemplateParserTest reuses this helper.
	 */
	static URI write(String xml) throws Exception {
		File file = File.createTempFile("rpe", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.toURI();
	}

	/**
	 * initDriver must run before parseFeatureFile, because the parser reads from the file that the
	 * driver was set up with.
	 */
	static Feature parse(String xml, schemaType type) throws Exception {
		ReportParser parser = new ReportParser();
		parser.initDriver(write(xml), type);
		return parser.parseFeatureFile();
	}

	@Test
	public void parsesADocumentSpecification() throws Exception {
		// The stored value is made with the same key that the decrypt check at the end uses, so
		// the round trip can be compared.
		String password = CryptoUtils.encrypt("s3cret", new byte[32]);
		Feature report = parse("<report>"
				+ "<feature tag='Templates'><feature tag='Template' type='t'>"
				+ "<property name='path' type='URI' value='a.dta' visible='false' required='true' hint='h'/>"
				+ "<feature tag='Variable'><property name='value'>"
				+ "<expression type='script' result='string' tag='v' lang='js'>\n  <code>a + b</code>\n  "
				+ "<expression_variables><expression_variable type='string' alias='a'>Q&amp;A</expression_variable></expression_variables>"
				+ "</expression></property></feature></feature></feature>"
				+ "<feature tag='Data sources'><feature tag='Source'>"
				+ "<property name='password' type='password' value='" + password + "'/></feature></feature>"
				+ "</report>", schemaType.REPORT);

		// The root comes back tagged "Report" even though the XML root element is report.
		assertEquals("Report", report.getTag());
		// The root has two children, Templates and Data sources.
		assertEquals(2, report.getFeatures().size());
		Feature template = FeatureUtils.findFeatures(report, "Report->Templates->Template").get(0);
		assertEquals("t", template.getType());
		Property path = PropertyUtils.findProperty(template, "path");
		assertEquals("a.dta", path.getValue().getRawValue());
		assertEquals("URI", path.getType());
		assertFalse(path.isVisible());
		assertTrue(path.isRequired());
		// The hint attribute appears as a sub-value tagged "hint" inside the property's value.
		assertEquals("hint", path.getValue().getValues().get(0).getTag());
		assertEquals("h", path.getValue().getValues().get(0).getRawValue());

		Property value = PropertyUtils.findPropertyDeep(template, "value");
		assertEquals("expression", value.getType());
		Expression expression = (Expression) value.getValue().getContent();
		assertEquals("script", expression.getType());
		// The whitespace around the code element does not reach the raw value, which holds only
		// the code text.
		assertEquals("a + b", value.getValue().getRawValue());
		assertEquals("js", expression.getProperty("lang"));
		ScriptExpressionPart variable = expression.getVariables().get(0);
		// The &amp; entity in the variable text is decoded, and that text becomes the variable's
		// name while the alias attribute becomes its alias.
		assertEquals("Q&A", variable.getName());
		assertEquals("a", variable.getAlias());

		// The password is found by a deep search from the root. It must differ from the plain text
		// and still decrypt back to it.
		String stored = PropertyUtils.findPropertyDeep(report, "password").getValue().getRawValue();
		assertFalse(stored.equals("s3cret"));
		assertEquals("s3cret", CryptoUtils.decrypt(stored, new byte[32]));
	}

	@Test
	public void parsesAConfigurationAndNestedExpressions() throws Exception {
		Feature config = parse("<config><feature tag='Output'><property name='x'>"
				+ "<expression type='operation'>\n  <expression tag='left' type='constant'>1</expression>"
				+ "\n  <operator>&lt;=</operator>\n  <expression tag='right' type='data' context='ctx'>a/b</expression>"
				+ "</expression></property></feature></config>", schemaType.CONFIG);
		// CONFIG input gives a root tagged "Config".
		assertEquals("Config", config.getTag());
		Property x = PropertyUtils.findPropertyDeep(config, "x");
		// The raw value joins the left operand, the decoded operator and the right operand with
		// single spaces: "1", "<=" from &lt;= and "a/b" give "1 <= a/b".
		assertEquals("1 <= a/b", x.getValue().getRawValue());
		// The context attribute of the data expression is kept as a component of the same name on
		// the right operand.
		Expression right = (Expression) ((Expression) x.getValue().getContent()).getComponent("right");
		assertEquals("ctx", right.getComponent("context"));
	}

	@Test
	public void rejectsFilesThatBreakTheSchema() throws Exception {
		// The first input misspells the property element. The second has a config root although
		// REPORT is requested.
		String[] broken = { "<report><feature tag='a'><proprety name='x'/></feature></report>",
				"<config><feature tag='a'/></config>" };
		for (String xml : broken) {
			try {
				parse(xml, schemaType.REPORT);
				fail(xml);
			} catch (RPEException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("line 1"));
			}
		}
	}
}
