package com.ibm.rational.rpe.common.utils;

/**
 * Usage: SynchronisedExecutor.getInstance().execute( new IOperation(){  public void execute(){}  });
 * The operations passed are executed in order.
 * Returns a Thread token that could be passed to a join method of another different thread in order to wait for completion.
 *
 */
public class SynchronisedExecutor {

	/** Enables only one instance **/
	private static final SynchronisedExecutor instance = new SynchronisedExecutor();
	
	/**
	 * Gets the singleton instance.
	 * 
	 * @return Returns the singleton instance.
	 */
	public static SynchronisedExecutor getInstance() {
		return instance;
	}

	private Thread lastthread = null;
	
	private class OperationExecutor implements Runnable
	{		
		private IOperation operation=null;
		private Thread predecessor=null;

		public OperationExecutor( IOperation operation, Thread predecessor )
		{
			this.operation = operation;
			this.predecessor = predecessor;
		}

		public void run() {
			if (predecessor!=null)
				try{ 
					predecessor.join(); 
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			operation.execute();
			// Drops the references so the finished operation and the earlier thread can be garbage
			// collected while this Thread object is still held as lastthread.
			operation = null;
			predecessor = null;
		}
	}	

	public synchronized Thread execute( IOperation operation )
	{
		// Each operation runs on a new thread that first joins the previously submitted thread.
		// This chains operations into submission order. The synchronized method keeps that chain
		// consistent when callers submit at the same time.
		Thread t = new Thread( new OperationExecutor( operation, lastthread ) );
		lastthread = t;
		t.start();
		return t;
	}
	
}
