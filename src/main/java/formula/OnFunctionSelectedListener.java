package formula;

/**
 * Receive notification that the user has selected a function.
 */
public interface OnFunctionSelectedListener {

	/**
	 * Notification that a new function was selected. 
	 * @param functionName function name to be inserted
	 */
	void onSelected(String functionName);
}
