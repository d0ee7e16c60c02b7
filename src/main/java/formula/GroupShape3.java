package formula;

/** a:gsLst: the gradient stops (a:gs, each a position and a colour), in document order. */
final class GroupShape3 extends ShapeOptionReader {
	/** the stops, as PositionHandler */
	public ValueList children = null;

	private GroupShape3 (XmlElement element) {
		super (element);
		children = CurrencyData.newDefault ();
	}

	@Override
	public final void onReleased () {
		CurrencyData.clearList (children);
		if (children != null) {
			children.release ();
			children = null;
		}
	}

	public static GroupShape3 read (XmlElement element, ShapeContext context) {
		final GroupShape3 result = new GroupShape3 (element);
		result.readAll (context);
		return (result);
	}

	@Override
	public final boolean readComplex (XmlElement element, ShapeContext context) {
		boolean result = false;
		if (element.equalsString ("a:gs")) {
			result = true;
			CurrencyData.addToList (children, PositionHandler.create (element, context), false);
		} else {
			result = super.readComplex (element, context);
		}
		return (result);
	}
}
