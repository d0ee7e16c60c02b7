package formula;

/**
 * Blank node returned by PageOffsetMarker.newBlank; always starts pinned.
 */
final class FieldRangeEnd extends LayoutNode {

	public FieldRangeEnd() {
		super();

		pinned = true;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new FieldRangeEnd();
	}
}
