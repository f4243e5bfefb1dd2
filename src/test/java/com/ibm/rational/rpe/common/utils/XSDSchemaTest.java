/*
 * Tests schema loading, querying, editing and annotation reading against main.xsd and types.xsd,
 * which are copied from classpath resources into one temporary folder before any test runs. Each
 * test builds its own XSDSchemaAccessImpl over a freshly parsed main.xsd, so edits made in one
 * test are not seen by another. The download test starts a loopback LoginServer that guards the
 * folder with basic login, then checks the files and URL mappings the download leaves behind. The
 * product-home test sets a system property and clears it in a finally block.
 */
package com.ibm.rational.rpe.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.dataset.ModelSchema;
import com.ibm.rational.rpe.common.resources.Messages;

import loginserver.LoginServer;

public class XSDSchemaTest {

	/**
	 * Shared by all tests; set once by copySchemas, and only read afterwards.
	 */
	static File folder;

	@BeforeClass
	public static void copySchemas() throws Exception {
		folder = Files.createTempDirectory("schemas").toFile();
		for (String name : new String[] { "main.xsd", "types.xsd" })
			Files.copy(XSDSchemaTest.class.getResourceAsStream("/schemas/" + name), new File(folder, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Parses main.xsd through the File overload on every call, so callers never share a schema
	 * instance.
	 */
	static XSDSchemaAccessImpl access() {
		return new XSDSchemaAccessImpl(new XSDSchemaHelper().create(new File(folder, "main.xsd")));
	}

	/**
	 * Keeps the iteration order of the given declarations, so a list assertion built from it also
	 * checks that order.
	 */
	static List<String> names(Iterable<XSDElementDeclaration> elements) {
		List<String> names = new ArrayList<String>();
		for (XSDElementDeclaration element : elements)
			names.add(element.getName());
		return names;
	}

	@Test
	public void loadsAndDownloadsSchemas() throws Exception {
		// Goes through the String overload with a file URI, unlike access(), which passes a File.
		XSDSchema byUri = new XSDSchemaHelper().create(new File(folder, "main.xsd").toURI().toString());
		assertEquals("name", new XSDSchemaAccessImpl(byUri).getElementDecl("/project/item/name").getName());

		// Port 0 lets the OS pick a free port, which getPort reports once the server is bound;
		// /basic/ files are served only when the credentials match these.
		LoginServer server = new LoginServer(0, folder, "alice", "s3cret");
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getPort() + "/basic/main.xsd";
			String target = Files.createTempDirectory("download").toString();
			// The returned location is a URI string; for example "file:/tmp/d1/x.xsd" becomes
			// "/tmp/d1/x.xsd" after substring(5) below, and that file's name must be what the
			// mapping holds for the URL.
			String local = new XSDSchemaHelper().downloadSchema(url, target, new Credential("alice", "s3cret", null, "basic"));
			Map<String, String> mappings = XSDSchemaHelper.readSchemaMappings(target);
			// Two entries means the download fetched main.xsd and one more schema from the server.
			assertEquals(2, mappings.size());
			assertEquals(new File(local.substring(5)).getName(), mappings.get(url));
			for (String file : mappings.values())
				assertTrue(file, new File(target, file).isFile());
			XSDSchemaAccessImpl downloaded = new XSDSchemaAccessImpl(new XSDSchemaHelper().create(local));
			assertEquals("ItemType", downloaded.getElementDecl("/project/item").getTypeDefinition().getName());
		} finally {
			// Stopping in finally releases the port and server threads even when an assertion
			// above fails.
			server.stop();
		}

		// ModelSchema.getSchema is expected to load the schema named by the URI property of its
		// content feature.
		Feature content = new Feature(null, "definition");
		content.addProperty(PropertyUtils.makeProperty("URI", "", new File(folder, "main.xsd").toURI().toString()));
		ModelSchema model = new ModelSchema();
		model.setContent(content);
		assertEquals("project", new XSDSchemaAccessImpl(model.getSchema()).getElementDecl("/project").getName());
	}

	@Test
	public void findsElementsAttributesAndTypes() throws Exception {
		XSDSchemaAccessImpl access = access();
		assertEquals("name", access.getElementDecl("/project/item/name").getName());
		assertNull(access.getElementDecl("/project/missing"));
		assertEquals("id", access.getAttrDecl("/project/[id]").getName());
		assertEquals("created", access.getAttrDecl("/project/[created]").getName());
		assertEquals("[author, created, id]", access.getAttributesNames("/project").toString());
		assertEquals("TaskType", access.getTypeFromQuery("/project/item(TaskType)").getName());
		assertNull(access.getTypeFromQuery("/project/item/missing"));
		assertEquals("name", access.getElementDecl("/project/item(tns:TaskType)/name").getName());
		assertEquals("[key, priority]", access.getAttributesNames(access.getTypeFromQuery("/project/item(TaskType)")).toString());
		// Each step is replaced by its annotation name where one exists: project becomes Project,
		// item has none and stays item, name becomes Item name.
		assertEquals("Project/item/Item name", access.getAnnotatedQuery("/project/item/name"));
		assertEquals("[, owner]", access.getSeqAfterElemList("/project/item").toString());
		assertEquals("[circle, square]", names(access.getEquivalentElements(access.getElementDecl("/project/shape"))).toString());
	}

	@Test
	public void addsAttributesAndAnnotationsAndSaves() throws Exception {
		XSDSchemaAccessImpl access = access();
		XSDAttributeDeclaration status = access.addSimpleAttribute("/project", "status", XSDSchemaAccessImpl.PRIMITIVE_TYPE_STRING);
		access.addAttributeAnnotation(status, XSDSchemaAccessImpl.ANNOTATION_APP_INFO, "<rpe:label xmlns:rpe='urn:rpe'>State</rpe:label>");
		access.addAttributeAnnotation(status, XSDSchemaAccessImpl.ANNOTATION_USER_INFO, "<p>The current state</p>");
		assertTrue(access.getAttributesNames("/project").contains("status"));
		// A gMonthDay attribute must end up with a type definition that belongs to a schema.
		assertNotNull(access.addSimpleAttribute("/project", "due", XSDSchemaAccessImpl.PRIMITIVE_TYPE_GMONTHDAY).getTypeDefinition().getSchema());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		access.saveAs(out);
		String saved = out.toString("UTF-8");
		// (?s) lets .* span line breaks, so the match requires name="status", then the appinfo
		// label, then the user info text, in that order.
		assertTrue(saved, saved.matches("(?s).*name=\"status\".*State.*The current state.*"));
	}

	@Test
	public void readsAnnotations() throws Exception {
		XSDSchemaAccessImpl access = access();
		SchemaUtils utils = SchemaUtils.getInstance();
		assertEquals("Project", utils.getAnnotationName(access.getElementDecl("/project")));
		assertNull(utils.getAnnotationName(access.getElementDecl("/project/title")));
		XSDAttributeDeclaration id = access.getAttrDecl("/project/[id]");
		assertEquals("Identifier - Main", utils.getAnnotationName(id));
		SchemaUtils.ElementDescription description = utils.getElementDescription(id);
		assertEquals("id", description.getAttributeName());
		assertEquals("/project", description.getElementQuery());
		assertEquals(4, description.getClauses().size());
		// get(1) is the second of the four clauses.
		assertEquals("Main", description.getClauses().get(1).getAliasValue());
	}

	@Test
	public void findsDefaultSchemasUnderTheProductHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty(AppUtils.ENV_PRODUCT_HOME, home.getPath());
		try {
			File generic = new File(home, "source/XML/examples/RequisitePro.xsd");
			generic.getParentFile().mkdirs();
			Files.copy(new File(folder, "types.xsd").toPath(), generic.toPath());
			assertEquals(generic.toURI(), SchemaUtils.getDefaultSchema("xml"));
			assertNull(SchemaUtils.getDefaultSchema("unknown"));
			try {
				// No Tau schema is created under the home folder, so the lookup must throw, with a
				// message naming the absolute path it expected.
				SchemaUtils.getDefaultSchema(ModelSchema.TYPE_TAU);
				fail();
			} catch (RPEException e) {
				String tau = new File(home, "source/Tau/schema/ttdMetamodel.xsd").getAbsolutePath();
				assertEquals(Messages.getInstance().getMessage("TemplateLoader.info.schema_not_loaded", new String[] { tau }), e.getMessage());
			}
		} finally {
			// Clearing the property keeps later tests in the same JVM from resolving schemas under
			// this temporary home.
			System.clearProperty(AppUtils.ENV_PRODUCT_HOME);
		}
	}
}
