package formula;

/**
 * Record derived from EscherTextBody with nothing to release.
 */
final class PlaceholderRecord3 extends EscherTextBody {

	// constructor
	public PlaceholderRecord3() {
		// This record adds no state of its own.
		super();
	}

	// destructor
	@Override
	public final void onReleased() {
	}
}

// eof
