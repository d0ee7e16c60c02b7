package formula;

/**
 * AtomBase constructed with 0 and adding no state or behaviour.
 */
public final class DefaultPlaceholder extends AtomBase {
	// Constructor
	public DefaultPlaceholder() {
		super(0);
	}
	// Destructor
	@Override
	public final void onReleased() {
	}
}
