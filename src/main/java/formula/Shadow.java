/*
 * Extends FreeformShape with start and end PathAngleShape points, created on first access, each
 * carrying a head type and two adjust values. The accessors map Value to headType, Opacity to
 * startAdjust and Scale to endAdjust. The plain setters go through the point's own setters, while
 * the Raw and Extra variants assign fields directly. copyAttributes picks properties by flag bits,
 * copyTo uses the setters and copyMirroredTo the raw assignments.
 */
package formula;

public class Shadow extends FreeformShape {
	public PathAngleShape startPoint = null;
	public PathAngleShape endPoint = null;

	public Shadow(DocumentLayoutHelper parent, StringValue path) {
		super(parent, path);
		this.startPoint = null;
		this.endPoint = null;
	}

	@Override
	public void onReleased() {
		if (this.startPoint != null) {
			this.startPoint.release();
			this.startPoint = null;
		}

		if (this.endPoint != null) {
			this.endPoint.release();
			this.endPoint = null;
		}
	}

	public Path2 clearBehaviors() {
		return null;
	}

	@Override
	public void copyAttributes(Shape2 shape, int flags) {
		super.copyAttributes(shape, flags);
		if (shape instanceof Shadow) {
			// Bits 0x2000, 0x4000 and 0x8000 copy start value, scale and opacity; 0x10000, 0x20000
			// and 0x40000 do the same for the end. For example, 0x6000 copies only start value and
			// scale, and a non-Shadow source gets only the base attributes.
			if ((0x2000 & flags) != 0)
				this.setStartValue(((Shadow) shape).getStartValue());
			if ((0x4000 & flags) != 0)
				this.setStartScale(((Shadow) shape).getStartScale());
			if ((0x8000 & flags) != 0)
				this.setStartOpacity(((Shadow) shape).getStartOpacity());
			if ((0x10000 & flags) != 0)
				this.setEndValue(((Shadow) shape).getEndValue());
			if ((0x20000 & flags) != 0)
				this.setEndScale(((Shadow) shape).getEndScale());
			if ((0x40000 & flags) != 0)
				this.setEndOpacity(((Shadow) shape).getEndOpacity());
		}
	}

	public final PathAngleShape getStartPoint() {
		if (this.startPoint == null)
			this.startPoint = new PathAngleShape(this, true);
		return this.startPoint;
	}

	public final ArrowType getStartValue() {
		PathAngleShape point = this.getStartPoint();
		return point.headType;
	}

	public final void setStartValue(final ArrowType v) {
		PathAngleShape point = this.getStartPoint();
		// Unlike the opacity and scale setters, the value setters do not call notifyParent.
		point.setHeadType(v);
	}

	public final void setStartExtra(final ArrowType v) {
		PathAngleShape point = this.getStartPoint();
		point.headType = v;
	}

	public final double getStartOpacity() {
		PathAngleShape point = this.getStartPoint();
		return point.startAdjust;
	}

	public final void setStartOpacity(double v) {
		PathAngleShape point = this.getStartPoint();
		point.setStartAdjust(v);
		this.notifyParent();
	}

	public final void setStartOpacityRaw(final double v) {
		PathAngleShape point = this.getStartPoint();
		point.startAdjust = v;
	}

	public final double getStartScale() {
		PathAngleShape point = this.getStartPoint();
		return point.endAdjust;
	}

	private void setStartScale(final double v) {
		PathAngleShape point = this.getStartPoint();
		point.setEndAdjust(v);
		this.notifyParent();
	}

	public final void setStartScaleRaw(final double v) {
		PathAngleShape point = this.getStartPoint();
		point.endAdjust = v;
	}

	public final PathAngleShape getEndPoint() {
		if (this.endPoint == null)
			this.endPoint = new PathAngleShape(this, false);
		return this.endPoint;
	}

	public final ArrowType getEndValue() {
		PathAngleShape point = this.getEndPoint();
		return point.headType;
	}

	public final void setEndValue(ArrowType type) {
		PathAngleShape point = this.getEndPoint();
		point.setHeadType(type);
	}

	public final void setEndExtra(final ArrowType type) {
		PathAngleShape point = this.getEndPoint();
		point.headType = type;
	}

	public final double getEndOpacity() {
		PathAngleShape point = this.getEndPoint();
		return point.startAdjust;
	}

	public final void setEndOpacity(double v) {
		PathAngleShape point = getEndPoint();
		point.setStartAdjust(v);
		this.notifyParent();
	}

	public final void setEndOpacityRaw(final double v) {
		PathAngleShape point = this.getEndPoint();
		point.startAdjust = v;
	}

	/**
	 * The connector and adjustment methods do nothing here, and clearBehaviors returns null.
	 */
	public void setConnectorType(ConnectorType f) {
	}

	public void applyConnectorType(ConnectorType f) {
	}

	public void setAdjustment(double f) {
	}

	public void applyAdjustment(double g) {
	}

	public final double getEndScale() {
		PathAngleShape point = this.getEndPoint();
		return point.endAdjust;
	}

	private void setEndScale(final double v) {
		PathAngleShape point = this.getEndPoint();
		point.setEndAdjust(v);
		this.notifyParent();
	}

	public final void setEndScaleRaw(final double v) {
		PathAngleShape point = this.getEndPoint();
		point.endAdjust = v;
	}

	@Override
	public ShapeBase2 newInstance() {
		// The new instance shares this shape's parent and shapeRecord.
		return new Shadow(this.parent, this.shapeRecord);
	}

	@Override
	public void copyTo(ShapeBase2 target) {
		Shadow o = (Shadow) target;
		super.copyTo(target);
		// The plain setters are used, so the target notifies its parent for each opacity and
		// scale.
		o.setStartValue(this.getStartValue());
		o.setStartOpacity(this.getStartOpacity());
		o.setStartScale(this.getStartScale());
		o.setEndValue(this.getEndValue());
		o.setEndOpacity(this.getEndOpacity());
		o.setEndScale(this.getEndScale());
	}

	@Override
	public void copyMirroredTo(ShapeBase2 target) {
		Shadow o = (Shadow) target;
		super.copyMirroredTo(target);
		// Raw assignments skip the point setters and notifyParent.
		o.setStartExtra(this.getStartValue());
		o.setStartOpacityRaw(this.getStartOpacity());
		o.setStartScaleRaw(this.getStartScale());
		o.setEndExtra(this.getEndValue());
		o.setEndOpacityRaw(this.getEndOpacity());
		o.setEndScaleRaw(this.getEndScale());
	}
}
