package formula;

/*
 * An entry of the shared strings table.
 */
final class SharedStringEntry extends DocumentLayoutHelper {
    public int index = 0;
    public StringValue text = null;

    /*
     * Constructor.
     */
    public SharedStringEntry(int index) {
	this.index = index;
	// The text is owned by the entry and released in onReleased; setters must retain it, as
	// addItem does.
	text = null;
    }

    /*
     * Releases the text.
     */
    @Override
    public final void onReleased() {
	if (text != null) {
	    text.release();
	    text = null;
	}
    }
}
