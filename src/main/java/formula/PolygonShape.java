/*
 * A freeform shape whose side count chooses the preset outline: 4 gives a diamond, 5 a pentagon, 6
 * a hexagon and any other count an octagon. copyAttributes can take the side count and the corner
 * ratio from another polygon, each under its own flag bit, and each change notifies the parent.
 * copyTo and copyMirroredTo assign the same two fields directly. Serialized state follows the base
 * data as a fill flag, the side count as a char and the corner ratio as a double.
 */
package formula;

public final class PolygonShape extends FreeformShape {
	private boolean fillEnabled = false;
	public int sides = 0;
	private double cornerRatio = 0.0;

	@Override
	public final void onReleased() {
	}

	@Override
	public final void copyAttributes(Shape2 shape, int flags) {
		super.copyAttributes(shape, flags);

		// Attributes come only from another polygon; bit 0x02000000 selects the side count and bit
		// 0x04000000 the corner ratio, independently, so flags with only 0x04000000 set copy the
		// ratio and keep this shape's sides.
		if (shape instanceof PolygonShape) {
			PolygonShape polygon = (PolygonShape) shape;

			if ((flags & 0x02000000) != 0) {
				setSides(polygon.sides);
			}

			if ((flags & 0x04000000) != 0) {
				setCornerRatio(polygon.cornerRatio);
			}
		}
	}

	private void setSides(int sides) {
		this.sides = sides;
		notifyParent();
	}

	private void setCornerRatio(double cornerRadius) {
		this.cornerRatio = cornerRadius;
		notifyParent();
	}

	@Override
	public final ShapeBase2 newInstance() {
		return new PolygonShape(parent, sides, shapeRecord);
	}

	@Override
	public final void copyTo(ShapeBase2 target) {
		super.copyTo((PolygonShape) target);
		(((PolygonShape) target).sides) = sides;
		(((PolygonShape) target).cornerRatio) = cornerRatio;
	}

	@Override
	public final void copyMirroredTo(ShapeBase2 target) {
		super.copyMirroredTo((PolygonShape) target);
		(((PolygonShape) target).sides) = sides;
		(((PolygonShape) target).cornerRatio) = cornerRatio;
	}

	@Override
	public final void resizeTop(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super.resizeTop(delta, incrementalChange, left, right, top, param);
	}

	@Override
	public final void resizeBottom(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super
				.resizeBottom(delta, incrementalChange, left, right, top, param);
	}

	@Override
	public final void onCacheRefresh(boolean cache) {
		StringValue name;

		// Any side count other than 4, 5 or 6, including 0, 3 or 8, falls back to the octagon
		// preset.
		if (sides == 4) {
			name = (new StringValue("diamond"));
		} else if (sides == 5) {
			name = (new StringValue("pentagon"));
		} else if (sides == 6) {
			name = (new StringValue("hexagon"));
		} else {
			name = (new StringValue("octagon"));
		}

		cachedLines = computeShape(name, cache);
	}

	@Override
	public final int getSerializedSize() {
		// Adds 1 byte for the fill flag, 2 for the side count written as a char, and 8 for the
		// corner ratio.
		return super.getSerializedSize() + 1 + 2 + 8;
	}

	@Override
	public final boolean read(DataReader reader, SlideContext context) {
		boolean b = super.read(reader, context);
		fillEnabled = CurrencyData.readBoolean(reader);
		// The side count is stored as a 16-bit char, so a value read back lies between 0 and
		// 65535.
		sides = CurrencyData.readChar(reader);
		cornerRatio = CurrencyData.readDouble(reader);
		return b;
	}

	@Override
	public final boolean write(BinaryOutput writer, SlideContext context) {
		// The base data is written first; each later write runs only if everything before it
		// succeeded.
		boolean ret = super.write(writer, context);
		ret = ret && CurrencyData.writeBoolean(writer, fillEnabled);
		ret = ret && CurrencyData.writeChar(writer, (char) sides);
		ret = ret && CurrencyData.writeDouble(writer, cornerRatio);
		return ret;
	}

	/**
	 * The shapeId argument becomes the side count, which then picks the preset on refresh.
	 */
	public PolygonShape(DocumentLayoutHelper param, int shapeId,
			StringValue shapeRecord) {
		super(param, shapeRecord);
		fillEnabled = false;
		sides = shapeId;
		cornerRatio = 0.0;
	}

	/**
	 * With no count given, the shape has five sides and draws as a pentagon.
	 */
	public PolygonShape(DocumentLayoutHelper param, StringValue shapeRecord) {
		super(param, shapeRecord);
		fillEnabled = false;
		sides = 5;
		cornerRatio = 0.0;
	}
}
