package formula;

/**
 * Listener for item click
 *
 */
public interface ItemSelectionListener {
	/**
	 * actionId is the index from the NamedIndex given to addItem, not the item's position.
	 */
	void onItemSelected(int actionId);
}
