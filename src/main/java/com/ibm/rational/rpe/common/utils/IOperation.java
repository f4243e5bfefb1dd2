package com.ibm.rational.rpe.common.utils;

/**
 * An operation run in order by the SynchronisedExecutor.
 */
public interface IOperation {

	/**
	 * Takes and returns nothing, so results stay in the implementing object.
	 */
	public void execute();
}
