package formula;

public final class PageOffsetMarker extends TextBlockContainer {

	public PageOffsetMarker() {
		super();

		autoPopulate = false;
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
		return idOffset.getStartPosition();
	}

	@Override
	public final int getOrigin() {
		FieldRun master = (FieldRun) idOffset;

		// Computed once and cached while offsetValid holds. Example: master origin 10 and code
		// size 5 give 10 + 1 + 5 + 1 = 17.
		if (!offsetValid) {
			baseOffset = master.getOrigin();
			baseOffset += 1;

			if (this != master.code) {
				if (master.code != null) {
					baseOffset += master.code.getSize();
				}

				baseOffset += 1; /* separator offset */
			}

			offsetValid = true;
		}

		return baseOffset;
	}
}
