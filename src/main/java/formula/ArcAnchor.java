package formula;

final class ArcAnchor extends ShapeGeometryHolder {
	public ConnectorRef offset;

	public ArcAnchor(Shape2 paramShape, ConnectorRef paramConnectorRef) {
		super(paramShape);
		this.offset = (paramConnectorRef != null ? (ConnectorRef) paramConnectorRef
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
		return false;
	}

	@Override
	public final void onMove(Accumulator paramAccumulator1,
			Accumulator paramAccumulator2) {
		Accumulator localAccumulator1 = new Accumulator(0.0D);
		Accumulator localAccumulator2 = new Accumulator(0.0D);
		Accumulator localAccumulator3 = new Accumulator(0.0D);
		Accumulator localAccumulator4 = new Accumulator(0.0D);
		this.shape.getExtentsInto(localAccumulator1, localAccumulator2,
				localAccumulator3, localAccumulator4);

		double d1 = localAccumulator1.total;
		d1 += (localAccumulator3.total - localAccumulator1.total)
				* this.offset.anchor.x;
		double d2 = localAccumulator2.total;
		d2 += (localAccumulator4.total - localAccumulator2.total)
				* this.offset.anchor.y;

		boolean bool1 = this.shape.flipHorizontal;
		boolean bool2 = this.shape.flipVertical;
		if (bool1)
			d1 = localAccumulator3.total - (d1 - localAccumulator1.total);
		if (bool2) {
			d2 = localAccumulator4.total - (d2 - localAccumulator2.total);
		}

		if (paramAccumulator1 != null)
			paramAccumulator1.total = d1;
		if (paramAccumulator2 != null)
			paramAccumulator2.total = d2;
	}

	@Override
	public final void adjustPoints(double paramDouble1, double paramDouble2) {
		Accumulator localAccumulator1 = new Accumulator(0.0D);
		Accumulator localAccumulator2 = new Accumulator(0.0D);
		Accumulator localAccumulator3 = new Accumulator(0.0D);
		Accumulator localAccumulator4 = new Accumulator(0.0D);
		this.shape.getExtentsInto(localAccumulator1, localAccumulator2,
				localAccumulator3, localAccumulator4);

		double d1 = localAccumulator3.total - localAccumulator1.total;
		double d2 = localAccumulator4.total - localAccumulator2.total;

		boolean bool1 = this.shape.flipHorizontal;
		boolean bool2 = this.shape.flipVertical;

		// relative position inside the extents, measured from the far edge when flipped
		double d3 = d1 == 0.0D ? this.offset.anchor.x
				: bool1 ? (localAccumulator3.total - paramDouble1) / d1
				: (paramDouble1 - localAccumulator1.total) / d1;
		double d4 = d2 == 0.0D ? this.offset.anchor.y
				: bool2 ? (localAccumulator4.total - paramDouble2) / d2
				: (paramDouble2 - localAccumulator2.total) / d2;

		this.offset.anchor.x = d3;
		this.offset.anchor.y = d4;

		if ((this.shape instanceof FreeformShape)) {
			FreeformShape localFreeformShape = (FreeformShape) this.shape;
			localFreeformShape.ensureAdjustValues();

			ValueList localArgList = ConstraintSolver.applyDimension(
					this.offset, localFreeformShape.adjustValues, d1, d2);
			CurrencyData.clearList(this.offset.list);
			if (this.offset.list != null) {
				this.offset.list.release();
				this.offset.list = null;
			}
			this.offset.list = localArgList;

			AnchorPoint localAnchorPoint = ConstraintSolver.solveDimension(
					this.offset, d1, d2);
			this.offset.anchor.x = localAnchorPoint.x;
			this.offset.anchor.y = localAnchorPoint.y;

			int i = CurrencyData.countArgs((ArgList) localArgList);
			for (int j = 0; j < i; j++) {
				Threshold localThreshold = (Threshold) CurrencyData.argAt(
						localArgList, j);
				localFreeformShape.setAdjustValue(localThreshold.kind,
						localThreshold.value);
			}

			if (localAnchorPoint != null)
				localAnchorPoint.release();
		}
	}
}
