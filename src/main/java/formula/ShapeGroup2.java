/*
 * A Shape2 that owns a ShapeGroup3 geometry made in the constructor plus five optional helper
 * members, all released in onReleased. Nearly every override defers to Shape2; only copyMirroredTo
 * adds work, by replacing the target's geometry, and the group reports itself linkable.
 */
package formula;

public final class ShapeGroup2 extends Shape2 {
	public ShapeGroup3 geometry = null;
	public DocumentLayoutHelper fill3 = null;
	public DocumentLayoutHelper stroke = null;
	public DocumentLayoutHelper clip = null;
	public DocumentLayoutHelper shadow2 = null;
	public DocumentLayoutHelper matrix = null;

	public ShapeGroup2(DocumentLayoutHelper parent) {
		super(parent);
		this.geometry = new ShapeGroup3(this, true);
		this.fill3 = null;
		this.stroke = null;
		this.clip = null;
		this.shadow2 = null;
		this.matrix = null;
	}

	@Override
	public final void onReleased() {
		if (this.geometry != null) {
			this.geometry.release();
			this.geometry = null;
		}

		if (this.fill3 != null) {
			this.fill3.release();
			this.fill3 = null;
		}

		if (this.stroke != null) {
			this.stroke.release();
			this.stroke = null;
		}

		if (this.clip != null) {
			this.clip.release();
			this.clip = null;
		}

		if (this.shadow2 != null) {
			this.shadow2.release();
			this.shadow2 = null;
		}

		if (this.matrix != null) {
			this.matrix.release();
			this.matrix = null;
		}

	}

	@Override
	public final void copyAttributes(Shape2 shape, int flags) {
		super.copyAttributes(shape, flags);
	}

	@Override
	public final boolean isLinkable() {
		return true;
	}

	@Override
	public final void setLocation(double x, double y) {
		super.setLocation(x, y);
	}

	@Override
	public final void applySize(double width, double height) {
		super.applySize(width, height);
	}

	@Override
	public final ShapeBase2 newInstance() {
		return new ShapeGroup2(this.parent);
	}

	@Override
	public final void copyTo(ShapeBase2 target) {
		// Geometry and the helper members are left to Shape2.copyTo; nothing group-specific is
		// copied here.
		super.copyTo((ShapeGroup2) target);
	}

	@Override
	public final void copyMirroredTo(ShapeBase2 target) {
		ShapeGroup2 group = (ShapeGroup2) target;
		super.copyMirroredTo(group);
		// The target's existing geometry is released before it is replaced.
		if (group.geometry != null) {
			group.geometry.release();
			group.geometry = null;
		}

		// cloneBefore receives the target group, so the clone is tied to it rather than to this
		// group.
		group.geometry = (ShapeGroup3) this.geometry.cloneBefore(group);
	}

	@Override
	public final int getSerializedSize() {
		return super.getSerializedSize();
	}

	@Override
	public final boolean read(DataReader in, SlideContext context) {
		return super.read(in, context);
	}

	@Override
	public final boolean write(BinaryOutput out, SlideContext context) {
		return super.write(out, context);
	}
}
