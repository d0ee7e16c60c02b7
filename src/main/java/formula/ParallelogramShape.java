/*
 * A freeform shape drawn from the "parallelogram" preset that adds a toggled flag and an offset to
 * the base shape state. Each of the four edge resizes runs the base resize first. If the flag
 * holder it was given is then enabled, the shape flips toggled and notifies its parent. Both the
 * plain and the mirrored copy carry the two fields over unchanged, and serialization writes them
 * after the base data, followed by the inherited hidden flag.
 */
package formula;

public final class ParallelogramShape extends FreeformShape {
	private boolean toggled = false;
	private double offset = 0.0;

	@Override
	public final void onReleased() {
	}

	@Override
	public final void copyAttributes(Shape2 shape, int flags) {
		super.copyAttributes(shape, flags);
	}

	/**
	 * Stores the given value in toggled and then calls notifyParent; every caller passes !toggled,
	 * so each call flips the flag.
	 */
	private void refreshCache(boolean refresh) {
		toggled = refresh;
		notifyParent();
	}

	@Override
	public final ShapeBase2 newInstance() {
		return new ParallelogramShape(parent, shapeRecord);
	}

	@Override
	public final void copyTo(ShapeBase2 target) {
		// The base copy runs first, then the two fields are assigned straight onto the target.
		super.copyTo((ParallelogramShape) target);
		(((ParallelogramShape) target).toggled) = toggled;
		(((ParallelogramShape) target).offset) = offset;
	}

	@Override
	public final void copyMirroredTo(ShapeBase2 target) {
		// toggled and offset are copied unchanged here too; only the base call handles mirroring.
		super.copyMirroredTo((ParallelogramShape) target);
		(((ParallelogramShape) target).toggled) = toggled;
		(((ParallelogramShape) target).offset) = offset;
	}

	@Override
	public final void resizeLeft(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super.resizeLeft(delta, incrementalChange, left, right, top, param);

		// A null holder, or one not enabled after the base resize, leaves toggled as it is.
		if (param != null && param.enabled) {
			refreshCache(!toggled);
		}
	}

	@Override
	public final void resizeRight(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super.resizeRight(delta, incrementalChange, left, right, top, param);

		if (param != null && param.enabled) {
			refreshCache(!toggled);
		}
	}

	@Override
	public final void resizeTop(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super.resizeTop(delta, incrementalChange, left, right, top, param);

		if (param != null && param.enabled) {
			refreshCache(!toggled);
		}
	}

	@Override
	public final void resizeBottom(double delta, Accumulator incrementalChange,
			Accumulator left, Accumulator right, Accumulator top,
			FlagHolder param) {
		super
				.resizeBottom(delta, incrementalChange, left, right, top, param);

		if (param != null && param.enabled) {
			refreshCache(!toggled);
		}
	}

	@Override
	public final void onCacheRefresh(boolean cache) {
		cachedLines = computeShape(new StringValue("parallelogram"), cache);
	}

	@Override
	public final int getSerializedSize() {
		// Adds 1 byte for toggled, 8 for offset and 1 for hidden, the same order write uses; a
		// base size of 40 gives 50.
		return super.getSerializedSize() + 1 + 8 + 1;
	}

	@Override
	public final boolean read(DataReader reader, SlideContext param) {
		// The base part is read first so the reader sits at this shape's fields; the base result
		// is returned, and the three trailing reads do not change it.
		boolean b = super.read(reader, param);
		toggled = CurrencyData.readBoolean(reader);
		offset = CurrencyData.readDouble(reader);
		hidden = CurrencyData.readBoolean(reader);
		return b;
	}

	@Override
	public final boolean write(BinaryOutput writer, SlideContext param) {
		boolean ret = true;
		// Each step runs only if every earlier one succeeded, so a failed base write skips the
		// trailing fields.
		ret = ret && super.write(writer, param);
		ret = ret && CurrencyData.writeBoolean(writer, toggled);
		ret = ret && CurrencyData.writeDouble(writer, offset);
		ret = ret && CurrencyData.writeBoolean(writer, hidden);
		return ret;
	}

	/**
	 * Private, so new instances come only from inside this class, as newInstance does; a new shape
	 * starts with toggled true.
	 */
	private ParallelogramShape(DocumentLayoutHelper param, StringValue shapeRecord) {
		super(param, shapeRecord);
		toggled = true;
		offset = 0.0;
	}
}
