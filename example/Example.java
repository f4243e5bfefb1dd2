/*
 * Parses a document specification into a Feature tree and prints it. It then takes the first data
 * source that tree names, reads its URI and login values, fetches the resource into a local copy
 * through URLDataProvider, and prints that copy's text. Last, it parses the first template the
 * report names and prints its version, its first dataset's data source ID and its element tree.
 * The report must be parsed first, because the source and the template are both looked up in it.
 * The two print overloads recurse, adding two spaces of indent for each level.
 */
import java.io.File;

import com.ibm.rational.rpe.common.config.RPEConfigConstants;
import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.template.api.impl.DynamicDataSourceUpdater;
import com.ibm.rational.rpe.common.template.api.impl.ReportParser;
import com.ibm.rational.rpe.common.template.api.impl.TemplateParser;
import com.ibm.rational.rpe.common.template.model.Element;
import com.ibm.rational.rpe.common.template.model.Template;
import com.ibm.rational.rpe.common.utils.Credential;
import com.ibm.rational.rpe.common.utils.FeatureUtils;
import com.ibm.rational.rpe.common.utils.PropertyUtils;
import com.ibm.rational.rpe.common.utils.TranslationUtils;
import com.ibm.rational.rpe.common.utils.URLDataProvider;

/**
 * The README's example: run from the project root after the build (see README.md).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		ReportParser parser = new ReportParser();
		parser.initDriver(new File("example/docspec.xml").toURI(), RPEConfigConstants.schemaType.REPORT);
		Feature report = parser.parseFeatureFile();
		print(report, "");

		// load the data source it names from the running stand-in, logging in with its user and password
		Feature source = FeatureUtils.findFeatures(report, "Report->Data sources->Source").get(0);
		String uri = PropertyUtils.findProperty(source, "URI").getValue().getRawValue();
		// The third argument is passed as null; the fourth is the source's authentication value.
		Credential credential = new Credential(PropertyUtils.findProperty(source, "username").getValue().getRawValue(),
				PropertyUtils.findProperty(source, "password").getValue().getRawValue(), null,
				PropertyUtils.findProperty(source, "authentication").getValue().getRawValue());
		URLDataProvider provider = new URLDataProvider();
		// The returned string is a local file path, which the next line reads as UTF-8 text.
		String local = provider.cacheResource(uri, credential);
		System.out.println("\n" + uri + ":\n" + new String(java.nio.file.Files.readAllBytes(new File(local).toPath()), "UTF-8"));
		// Runs only after the cached copy has been read on the previous line.
		provider.cleanup();

		// parse the template it names and print its elements and data links
		Feature template = FeatureUtils.findFeatures(report, "Report->Templates->Template").get(0);
		TemplateParser templateParser = new TemplateParser(new TranslationUtils());
		// Added before initDriver and parsing, so the updater sees each element as the parser
		// finishes it.
		templateParser.addElementUpdater(new DynamicDataSourceUpdater());
		templateParser.initDriver(new File(PropertyUtils.findProperty(template, "path").getValue().getRawValue()).toURI());
		Template parsed = templateParser.parseTemplateFile();
		templateParser.cleanup();
		// get(0) expects the template to declare at least one dataset.
		System.out.println("Template version " + parsed.getVersion() + ", data source " + parsed.getDatasets().get(0).getDataSourceID());
		for (Element element : parsed.getContent().getElements())
			print(element, "");
	}

	static void print(Element element, String indent) {
		System.out.println(indent + element.getTag() + " #" + element.getId()
				+ (element.getContent() != null ? " content: " + element.getContent() : "")
				+ (element.getData() != null ? " data " + element.getData().getHandle() + ": " + element.getData().getAbsoluteQName()
						+ (element.getData().getLimit() > 0 ? " (limit " + element.getData().getLimit() + ")" : "") : ""));
		// Format info is optional; when present, its features print one level deeper than the
		// element.
		if (element.getFormatInfo() != null)
			for (Feature feature : element.getFormatInfo().getFeatures())
				print(feature, indent + "  ");
		for (Element child : element.getElements())
			print(child, indent + "  ");
	}

	static void print(Feature feature, String indent) {
		// The type is shown in brackets only when set; a feature with tag "Report" and no type
		// prints just "Report".
		System.out.println(indent + feature.getTag() + (feature.getType() != null ? " (" + feature.getType() + ")" : ""));
		for (Property property : feature.getProperties())
			System.out.println(indent + "  " + property.getName() + " = " + property.getValue().getRawValue());
		for (Feature child : feature.getFeatures())
			print(child, indent + "  ");
	}
}
