/*
 * Table-style holder built only through create, which wraps the node and calls readAll with the
 * shape context before returning.
 */
package formula;

final class ShapeBuilder extends TableStyleHolder
{
	private ShapeBuilder(XmlElement node)
	{
		super(node);
	}

	// IMPLEMENTATION:
	@Override
	public final void onReleased()
	{
	}

	public final static ShapeBuilder create(XmlElement node, ShapeContext ctx)
	{
		ShapeBuilder b = new ShapeBuilder(node);
		b.readAll(ctx);
		return b;
	}
}
