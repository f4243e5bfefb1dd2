package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.log.IRPELogger;
import com.ibm.rational.rpe.common.log.RPELog;

/**
 * Application wide settings: the logger and the product home.
 */
public class AppUtils {

	/**
	 * The system property that names the product home folder.
	 */
	public static final String ENV_PRODUCT_HOME = "com.ibm.rational.rpe.home"; //$NON-NLS-1$

	public static IRPELogger getLogger() {
		// Every call returns RPELog's single shared instance.
		return RPELog.getInstance();
	}

	/**
	 * @return the product home folder, or the working directory when the property is not set
	 */
	public static String getProductHome() {
		// Read on each call, so setting the property later takes effect. user.dir is the JVM's
		// working directory.
		return System.getProperty(ENV_PRODUCT_HOME, System.getProperty("user.dir")); //$NON-NLS-1$
	}
}
