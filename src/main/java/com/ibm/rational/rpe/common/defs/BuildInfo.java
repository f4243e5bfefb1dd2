package com.ibm.rational.rpe.common.defs;

/**
 * Static version constants for the engine and the template and docspec languages.
 */
public class BuildInfo {
	// declares the RPE Engine Version and the language versions

	@Deprecated
	public final static String DEFAULT_TEMPLATE_VERSION = "1.0";
	
	@Deprecated
	public final static String DEFAULT_DOCSPEC_VERSION = "1.0";
	
	@Deprecated
	public final static String TEMPLATE_VERSION = "1.1.1.1";

	@Deprecated
	public final static String DOCSPEC_VERSION = "1.1";

	
	// language versions as int numbers sequence e.g. 1 2
	public final static int TEMPLATE_LANGUAGE_VERSION = 1;
	public final static int DOCSPEC_LANGUAGE_VERSION = 1;	
	
	
	// overall engine version as a 4 digit period-separated number e.g. 1.23.45.678
	public final static String ENGINE_VERSION = "1.1.2.2";
	
	// fallback build number, used when the package has no implementation version
	public final static String BUILD_NUMBER = "20120330";
	

	public final static String getEngineVersion() {
		return ENGINE_VERSION;
	}
	
	
	/**
	 * The Implementation-Version manifest entry of this package wins. It is null when no such
	 * entry is present, for example when classes run outside a packaged jar, and then the fixed
	 * BUILD_NUMBER is returned.
	 */
	public static final String getBuildNumber() {
		// prefer the implementation version from the package manifest
		
		String build_no = BuildInfo.class.getPackage().getImplementationVersion();
		
		if (build_no != null) {
			return build_no;
		}
		else {
			return BUILD_NUMBER;
		}
	}
}
