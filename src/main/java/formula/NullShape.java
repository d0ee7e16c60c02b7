/*
 * Empty layout node that starts collapsed and always reports zero extent; copies carry over the
 * base state plus the size cache and its validity flag.
 */
package formula;

public final class NullShape extends LayoutNode {
	public NullShape() {
		collapsed = true;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final int computeExtent() {
		return 0;
	}

	@Override
	public final LayoutNode newInstance() {
		return new NullShape();
	}

	@Override
	public final void copyInto(LayoutNode map, ShapeOptions2 traceInfo) {
		// Copy table.
		super.copyInto(map, traceInfo);

		// Cast target.
		NullShape target = (NullShape) map;

		// Copy assignments.
		target.sizeValid = sizeValid;
		target.sizeCache = sizeCache;
	}
}
