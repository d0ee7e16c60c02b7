package formula;

/**
 * Visits shape containers and hands out shape ids.
 */
public class ShapeTracker extends DocumentLayoutHelper {

	// id counter
	public IdCounter tracker = null;

	// constructor
	public ShapeTracker() {

		// The tracker starts null. nextId and lastId read it, so it must be assigned before either
		// is called.
		super();

		// reset data
		tracker = null;
	}

	// destructor
	@Override
	public void onReleased() {

		// release counter
		if (tracker != null) {
			// This object owns the counter and releases it with itself.
			tracker.release();
			tracker = null;
		}
	}

	// on enter
	public void onEnter(final ShapeContainer3 source) {
	}

	// on leave
	public void onLeave(final ShapeContainer3 source) {
	}

	// on visit
	public void onVisit(final ShapeContainer3 source) {
	}

	// create child
	public RecordItem createChild() {
		return null;
	}

	// get new id
	public final int nextId() {

		// get counter
		int result = tracker.counter;

		// advance counter past this id
		tracker.advance(result);

		// return counter
		return result;
	}

	// get last id
	public final int lastId() {
		// A fresh counter is 2048. nextId returns 2048 and moves the counter to 2049, so this then
		// gives 2048.
		return tracker.counter - 1;
	}
}

// eof
