package formula;

/**
 * The counter starts at 2048. advance(v) leaves it at max(counter, v + 1).
 */
class IdCounter extends DocumentLayoutHelper {

	// counter
	public int counter = 0;

	// constructor
	public IdCounter() {

		// initialize properties
		counter = 2048;
	}

	// destructor
	@Override
	public void onReleased() {
	}

	// advance
	public final void advance(final int value) {

		// update counter
		counter = MathUtil.maxInt(counter - 1, value) + 1;
	}
}

// eof
