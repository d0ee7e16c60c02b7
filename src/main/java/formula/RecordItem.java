package formula;

/**
 * Record list item wrapping another record.
 */
public class RecordItem extends RecordWrapper2 {

	// destructor
	@Override
	public final void onReleased() {
	}

	// create shape
	public ShapeContainer3 createShape() {
		// The base item wraps no shape. Subclasses that hold a shape override this.
		return null;
	}
}

// eof
