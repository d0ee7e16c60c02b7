package formula;

final class TableElementFactory extends BaseColorElement {

	/**
	 * The constructor is private, so instances come only from create, which also attaches them to
	 * a context.
	 */
	private TableElementFactory(XmlElement e)	{
		super(e);
	}

	@Override
	public final void onReleased()	{
	}

	// Wraps the element and attaches it to the given context
	public static TableElementFactory create(XmlElement tableElement, ShapeContext context) {
		TableElementFactory element = new TableElementFactory(tableElement);
		element.attach(context);
		return element;
	}

}
