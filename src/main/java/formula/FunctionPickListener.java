package formula;

/**
 * A picker of functions that passes the selection on to a listener.
 */
public interface FunctionPickListener extends OnFunctionSelectedListener {
	/**
	 * Sets where picked function names are forwarded.
	 */
	public void setListener(OnFunctionSelectedListener l);
}
