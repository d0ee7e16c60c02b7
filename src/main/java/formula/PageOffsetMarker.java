/*
 * Text block inside a FieldRun whose start is its parent's start and whose origin lies past the
 * field's begin mark. newBlank yields a pinned FieldRangeEnd.
 */
package formula;

public final class PageOffsetMarker extends TextBlockContainer {

	public PageOffsetMarker() {
		super();

		collapsed = false;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new PageOffsetMarker();
	}

	@Override
	public final LayoutNode newBlank() {
		return new FieldRangeEnd();
	}

	@Override
	public final int computeStart() {
		return parent.getStart();
	}

	@Override
	public final int getOrigin() {
		FieldRun master = (FieldRun) parent;

		// Computed once and cached while originValid holds. Example: master origin 10 and code
		// size 5 give 10 + 1 + 5 + 1 = 17.
		if (!originValid) {
			originCache = master.getOrigin();
			originCache += 1;

			// As the field's code, the block starts one past the master origin; otherwise it also
			// skips the code and the separator mark.
			if (this != master.code) {
				if (master.code != null) {
					originCache += master.code.getSize();
				}

				originCache += 1; /* separator offset */
			}

			originValid = true;
		}

		return originCache;
	}
}
