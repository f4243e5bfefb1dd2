/*
 * Tests TemplateParser against a template resource whose version and schema location are filled in
 * for each test. folder copies the two schema resources into a new temp directory. parse
 * substitutes VERSION and SCHEMA_URI into the template text, writes it with
 * ReportParserTest.write, registers a DynamicDataSourceUpdater, runs initDriver and then
 * parseTemplateFile, and calls cleanup on the way out. The tests check datasets, variables, master
 * pages, styles, the element tree with its generated ids, translation lookups, data link queries
 * with sort and limit, and the query-name helpers of DataLink. A newer version or a misspelled
 * element must raise RPEException.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.xsd.XSDSchema;
import org.junit.Test;

import com.ibm.rational.rpe.common.data.expression.ConstantExpression;
import com.ibm.rational.rpe.common.dataset.DataSource;
import com.ibm.rational.rpe.common.resources.Messages;
import com.ibm.rational.rpe.common.template.model.DataLink;
import com.ibm.rational.rpe.common.template.model.Element;
import com.ibm.rational.rpe.common.template.model.MasterPage;
import com.ibm.rational.rpe.common.template.model.SortClause;
import com.ibm.rational.rpe.common.template.model.Template;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.RPEException;
import com.ibm.rational.rpe.common.utils.TranslationUtils;
import com.ibm.rational.rpe.common.utils.XSDSchemaAccessImpl;

public class TemplateParserTest {

	/**
	 * Each call makes a new directory, so tests do not share schema files.
	 */
	static File folder() throws Exception {
		File folder = Files.createTempDirectory("template").toFile();
		for (String name : new String[] { "main.xsd", "types.xsd" })
			Files.copy(TemplateParserTest.class.getResourceAsStream("/schemas/" + name), new File(folder, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		return folder;
	}

	static Template parse(File folder, String version, TranslationUtils translation) throws Exception {
		// The template is read from the classpath as UTF-8, and the placeholders are replaced as
		// plain text, so the version string goes in exactly as given.
		String text = new String(TemplateParserTest.class.getResourceAsStream("/templates/full.dta").readAllBytes(), "UTF-8");
		URI uri = ReportParserTest.write(text.replace("VERSION", version).replace("SCHEMA_URI", new File(folder, "main.xsd").toURI().toString()));
		TemplateParser parser = new TemplateParser(translation);
		// The updater is added before initDriver so that it is in place while parsing runs.
		parser.addElementUpdater(new DynamicDataSourceUpdater());
		parser.initDriver(uri);
		// cleanup sits in finally, so it runs whether parsing returns or throws.
		try {
			return parser.parseTemplateFile();
		} finally {
			parser.cleanup();
		}
	}

	@Test
	public void parsesEveryPartOfATemplate() throws Exception {
		File folder = folder();
		// The file name is the translation base path "full" plus the "fr" locale, so
		// TranslationUtils finds this entry for element 4's text constant.
		Files.write(new File(folder, "full_fr.properties").toPath(), "element.text.constant.4=Bonjour\n".getBytes("UTF-8"));
		TranslationUtils translation = new TranslationUtils("fr", new File(folder, "full").getPath());
		Template template = parse(folder, "1.1.1.1", translation);

		assertEquals("1.1.1.1", template.getVersion());
		assertEquals("/", template.getQuerySeparator());
		assertEquals("reqs", template.getDatasets().get(0).getDataSourceID());
		assertEquals("projectSchema", template.getDatasets().get(0).getModelSchemaId());
		assertEquals(2, template.getDatasets().size());
		assertEquals("Report", PropertyUtils.findProperty(template.getVariables().get(0).getDefinition(), "value").getValue().getRawValue());
		assertEquals("title", template.getVariables().get(0).getName());
		MasterPage page = template.getMasterPages().get(0);
		assertTrue(page.isDefault());
		assertEquals("mp1", page.getId());
		assertEquals("Head", page.getHeader().getContent().toString());
		assertEquals("footer", page.getFooter().getTag());
		assertEquals("landscape", PropertyUtils.findProperty(page.getLayout(), "orientation").getValue().getRawValue());
		assertEquals("Heading", template.getStyles().get(0).getId());
		assertEquals("Arial", PropertyUtils.findProperty(template.getStyles().get(0).getFormatInfo(), "font").getValue().getRawValue());
		assertEquals(1, template.getStyles().get(0).getFormatInfo().getFeatures().size());

		Element container = template.getContent().getElements().get(0);
		Element text = container.getElements().get(0);
		Element table = container.getElements().get(1);
		Element row = table.getElements().get(0);
		Element dsc = container.getElements().get(2);
		assertEquals("7", container.getId());
		// generated ids follow the master page's 1, 2 and 3, and skip the id 7 and the handle 8
		assertEquals("4", text.getId());
		assertEquals("5", table.getId());
		assertEquals("6", row.getId());
		assertEquals("9", dsc.getId());
		assertEquals("x > 1", text.getCondition().toString());
		// The &amp; in the query is decoded, leaving a plain 'Q&A' in the predicate.
		assertEquals("library/book[@title='Q&A']", text.getData().getQuery());
		// The text content comes from the French file, while the default properties keep the
		// template's own "Hello", as the next line checks.
		assertEquals("Bonjour", ((ConstantExpression) text.getContent()).getValue());
		assertEquals("Hello", translation.getDefaultProperties().getProperty("element.text.constant.4"));
		assertEquals("title", table.getAssignments().getAssignments().get(0).getVariable());
		assertEquals("name", table.getAssignments().getAssignments().get(0).getValue().toString());
		// The data source element, parsed with the updater registered, has accept header and
		// authentication properties in its format info and no query.
		assertNotNull(PropertyUtils.findPropertyDeep(dsc.getFormatInfo(), "accept header"));
		assertNotNull(PropertyUtils.findPropertyDeep(dsc.getFormatInfo(), "authentication"));
		assertNull(dsc.getData().getQuery());

		DataLink link = table.getData();
		// Before prepare the query still carries the "$8" prefix; dataLinksResolveTheirQueries
		// shows prepare turning it into "8/item(TaskType)".
		assertEquals("$8/item(TaskType)", link.getQuery());
		assertEquals(10, link.getLimit());
		// The first sort clause is descending and the second ascending, and the second sorts on
		// the data expression "key".
		assertEquals(SortClause.Direction.SORT_DESC, link.getSort().getClauses().get(0).getDirection());
		assertEquals(SortClause.Direction.SORT_ASC, link.getSort().getClauses().get(1).getDirection());
		assertEquals("key", link.getSort().getClauses().get(1).getDataexpr().toString());
	}

	@Test
	public void dataLinksResolveTheirQueries() throws Exception {
		File folder = folder();
		// Version 1.1 loads, while 1.2 in rejectsNewerVersionsAndBrokenFiles is refused.
		Template template = parse(folder, "1.1", new TranslationUtils());
		Element container = template.getContent().getElements().get(0);
		DataLink top = container.getData();
		DataLink link = container.getElements().get(1).getData();
		DataLink row = container.getElements().get(1).getElements().get(0).getData();

		// Absolute names join the parent's path with the link's own step, cast included. The
		// NoCast forms drop "(TaskType)", and getCast returns the cast on its own.
		assertEquals("project/item(TaskType)", link.getAbsoluteQName());
		assertEquals("project/item", link.getAbsoluteQNameNoCast());
		assertEquals("item(TaskType)", link.getRelativeQName());
		assertEquals("item", link.getRelativeQNameNoCast());
		assertEquals("TaskType", link.getCast());
		// The top link has no cast, so getCast gives null.
		assertNull(top.getCast());
		// The row's absolute name extends its parent link's absolute name with the step "name".
		assertEquals("project/item(TaskType)/name", row.getAbsoluteQName());
		assertTrue(link.hasFilter());
		assertTrue(link.hasSort());
		assertFalse(top.hasFilter());
		assertFalse(top.hasSort());
		// prepare changes what getQuery returns; for the row it becomes "h2/name".
		row.prepare();
		assertEquals("h2/name", row.getQuery());

		DataSource source = template.getDatasets().get(0);
		// The model schema has to be set on the source, and the source on the link, before
		// annotated names and declarations can be read.
		source.setModelSchema(template.getSchemas().get(0));
		link.setSource(source);
		XSDSchema schema = source.getModelSchema().getSchema();
		// The annotated form spells the first step "Project", unlike the plain "project".
		assertEquals("Project/item(TaskType)", link.getAbsoluteQNameAnnotated());
		// The declaration is looked up by the absolute name without the cast, that is
		// "project/item".
		link.setDeclaration(new XSDSchemaAccessImpl(schema).getElementDecl(link.getAbsoluteQNameNoCast()));
		// With the declaration set, "priority" is wrapped in brackets while "name" is appended as
		// a plain step, and "_value" yields the link's own name.
		assertEquals("project/item(TaskType)/[priority]", link.createAbsoluteExpressQName("priority"));
		assertEquals("project/item(TaskType)/name", link.createAbsoluteExpressQName("name"));
		assertEquals("project/item(TaskType)", link.createAbsoluteExpressQName("_value"));
		link.prepare();
		// After prepare the same link's query no longer has the leading "$".
		assertEquals("8/item(TaskType)", link.getQuery());
	}

	@Test
	public void rejectsNewerVersionsAndBrokenFiles() throws Exception {
		File folder = folder();
		try {
			// 1.2 compares above the build's template version, so loading stops with the
			// incorrect_version message carrying "1.2".
			parse(folder, "1.2", new TranslationUtils());
			fail();
		} catch (RPEException e) {
			assertEquals(Messages.getInstance().getMessage("template.load.incorrect_version", new String[] { "1.2" }), e.getMessage());
		}
		TemplateParser parser = new TemplateParser(new TranslationUtils());
		try {
			// initDriver itself rejects the misspelled element, before parseTemplateFile is ever
			// called, and the message names that element.
			parser.initDriver(ReportParserTest.write("<template><content><elemnt tag='x'/></content></template>"));
			fail();
		} catch (RPEException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("elemnt"));
		}
	}
}
