/*
 * Keeps a connector's position as a fraction of its shape's extents and converts it both ways.
 * onMove turns the stored fraction into an absolute point: left + width × anchor.x and top +
 * height × anchor.y, mirrored across the extents when the shape is flipped. For example, with left
 * 10, right 110 and anchor.x 0.25 the result is x = 35, or 85 when flipped. adjustPoints does the
 * reverse, turning a dragged point back into fractions. For a FreeformShape it then runs the
 * constraint solver, which may move the point and rewrite the shape's adjust values.
 */
package formula;

final class ArcAnchor extends ShapeGeometryHolder {
	public ConnectorRef offset;

	public ArcAnchor(Shape2 shape, ConnectorRef connector) {
		super(shape);
		// The connector is retained here and released in onReleased, so this holder owns one
		// reference for its lifetime.
		this.offset = (connector != null ? (ConnectorRef) connector
				.retain() : null);
	}

	@Override
	public final void onReleased() {
		if (this.offset != null) {
			this.offset.release();
			this.offset = null;
		}
	}

	@Override
	public final boolean isVisible() {
		// An anchor is never drawn itself; it only positions a connector.
		return false;
	}

	@Override
	public final void onMove(Accumulator outX,
			Accumulator outY) {
		Accumulator left = new Accumulator(0.0D);
		Accumulator top = new Accumulator(0.0D);
		Accumulator right = new Accumulator(0.0D);
		Accumulator bottom = new Accumulator(0.0D);
		// The extents are read again on every call, so moves and resizes of the shape are always
		// reflected.
		this.shape.getExtentsInto(left, top,
				right, bottom);

		double x = left.total;
		x += (right.total - left.total)
				* this.offset.anchor.x;
		double y = top.total;
		y += (bottom.total - top.total)
				* this.offset.anchor.y;

		boolean flipHorizontal = this.shape.flipHorizontal;
		boolean flipVertical = this.shape.flipVertical;
		// Mirrors the point inside the extents, so a fraction of 0.25 lands 0.25 in from the right
		// edge instead of the left.
		if (flipHorizontal)
			x = right.total - (x - left.total);
		if (flipVertical) {
			y = bottom.total - (y - top.total);
		}

		// Either output may be null when the caller needs only one coordinate.
		if (outX != null)
			outX.total = x;
		if (outY != null)
			outY.total = y;
	}

	@Override
	public final void adjustPoints(double x, double y) {
		Accumulator left = new Accumulator(0.0D);
		Accumulator top = new Accumulator(0.0D);
		Accumulator right = new Accumulator(0.0D);
		Accumulator bottom = new Accumulator(0.0D);
		this.shape.getExtentsInto(left, top,
				right, bottom);

		// If the width or height is zero, the existing fraction is kept for that axis, because a
		// division would give NaN or infinity.
		double width = right.total - left.total;
		double height = bottom.total - top.total;

		boolean flipHorizontal = this.shape.flipHorizontal;
		boolean flipVertical = this.shape.flipVertical;

		// relative position inside the extents, measured from the far edge when flipped
		double relativeX = width == 0.0D ? this.offset.anchor.x
				: flipHorizontal ? (right.total - x) / width
				: (x - left.total) / width;
		double relativeY = height == 0.0D ? this.offset.anchor.y
				: flipVertical ? (bottom.total - y) / height
				: (y - top.total) / height;

		this.offset.anchor.x = relativeX;
		this.offset.anchor.y = relativeY;

		// For freeform shapes the raw fraction is only a first guess; the solver below replaces
		// it.
		if ((this.shape instanceof FreeformShape)) {
			FreeformShape freeform = (FreeformShape) this.shape;
			freeform.ensureAdjustValues();

			ValueList adjustList = ConstraintSolver.applyDimension(
					this.offset, freeform.adjustValues, width, height);
			// The connector's previous value list is cleared and released before the new one is
			// stored, so only one list is held at a time.
			CurrencyData.clearList(this.offset.list);
			if (this.offset.list != null) {
				this.offset.list.release();
				this.offset.list = null;
			}
			this.offset.list = adjustList;

			AnchorPoint point = ConstraintSolver.solveDimension(
					this.offset, width, height);
			this.offset.anchor.x = point.x;
			this.offset.anchor.y = point.y;

			// Each solved threshold is written back, so the shape's adjust values follow the point
			// that was dragged.
			int i = CurrencyData.countArgs(adjustList);
			for (int j = 0; j < i; j++) {
				Threshold threshold = (Threshold) CurrencyData.argAt(
						adjustList, j);
				freeform.setAdjustValue(threshold.kind,
						threshold.value);
			}

			if (point != null)
				point.release();
		}
	}
}
