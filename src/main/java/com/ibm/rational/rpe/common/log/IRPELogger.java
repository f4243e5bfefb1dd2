package com.ibm.rational.rpe.common.log;

/**
 * The logger handed to the communicators by AppUtils.getLogger().
 */
public interface IRPELogger {

	/**
	 * RPELog logs debug at FINE and warn at WARNING.
	 */
	public void debug(String message);

	public void warn(String message);
}
