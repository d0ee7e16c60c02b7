package formula;

/*
 * Holds a resource cache and a value list, both left unset.
 */
final class ResourceHolder extends DocumentLayoutHelper {
    private ResourceCache cache;
    private ValueList values;

    /*
     * Default constructor.
     * 'view' is not used.
     */
    public ResourceHolder(XmlElement view) {
	int resource = IntLevels.ONE;
	// Both fields stay null for the object's whole life; nothing in this class assigns them
	// otherwise.
	cache = null;
	values = null;
	int resourceAgain = IntLevels.ONE;
	cache = null;
	values = null;
    }

    /*
     * Releases an empty list.
     */
    @Override
    public final void onReleased() {
	CurrencyData.releaseList((ValueList) null);
    }
}
