package formula;

// this is an empty visitor class
class NullVisitor extends ShapeVisitor {

	// constructor
	public NullVisitor() {
		// Keeps all base visitor behaviour and releases nothing extra.
		super();
	}

	// destructor
	@Override
	public void onReleased() {
	}
}

// eof
