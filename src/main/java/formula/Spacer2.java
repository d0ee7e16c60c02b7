/*
 * Holds a minimum width and height, both starting at zero, and serializes nothing: size is 0, and
 * read and write return true without touching the stream.
 */
package formula;

public final class Spacer2 extends ShapeBase3 {
	public double minWidth = 0.0;
	public double minHeight = 0.0;

	public Spacer2(DocumentLayoutHelper parent) {
		super(parent);
		this.minWidth = 0.0;
		this.minHeight = 0.0;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final int getSerializedSize() {
		return 0;
	}

	@Override
	public final boolean read(DataReader in, SlideContext context) {
		return true;
	}

	@Override
	public final boolean write(BinaryOutput out, SlideContext context) {
		return true;
	}
}
