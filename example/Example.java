import java.io.File;

import com.ibm.rational.rpe.common.config.RPEConfigConstants;
import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.template.api.impl.ReportParser;

/**
 * The README's example: run from the project root after the build (see README.md).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		ReportParser parser = new ReportParser();
		parser.initDriver(new File("example/docspec.xml").toURI(), RPEConfigConstants.schemaType.REPORT);
		print(parser.parseFeatureFile(), "");
	}

	static void print(Feature feature, String indent) {
		System.out.println(indent + feature.getTag() + (feature.getType() != null ? " (" + feature.getType() + ")" : ""));
		for (Property property : feature.getProperties())
			System.out.println(indent + "  " + property.getName() + " = " + property.getValue().getRawValue());
		for (Feature child : feature.getFeatures())
			print(child, indent + "  ");
	}
}
