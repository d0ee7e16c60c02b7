/*
 * A layout node that carries a reference to its ShapeRecord4 owner. Binding views does nothing
 * except release the helper it is given.
 */
package formula;

public final class ObjectRecord3 extends LayoutNode {
	/**
	 * Null after construction; nothing in this class sets it.
	 */
	public ShapeRecord4 owner;

	public ObjectRecord3() {
		this.owner = null;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new ObjectRecord3();
	}

	@Override
	public final void bindViews(TextCursor paramCursor,
			DocumentLayoutHelper paramLayoutHelper) {
		if (paramLayoutHelper != null) paramLayoutHelper.release();
	}

}
