/*
 * Runnable base holding the ready and timedOut flags shared with the dialog's button listeners.
 */
package formula;

abstract class PollTask implements Runnable
{
	boolean ready;
	boolean timedOut;
	
	
	PollTask(GoToPageDialog owner)
	{}
	
	
	abstract void checkReady();
}
