/*
 * Holds a stroke width and an optional IndexedFlag dash list; getDashes creates the list on first
 * use, and setDashes swaps references by release and retain. Nothing is serialized: size is 0, and
 * read and write touch no bytes.
 */
package formula;

public final class Outline extends ShapeBase3 {
	private IndexedFlag dashes = null;
	public double strokeWidth = 0.0;

	public Outline(DocumentLayoutHelper parent) {
		super(parent);
		this.dashes = null;
		this.strokeWidth = 0.0;
	}

	@Override
	public final void onReleased() {
		if (this.dashes != null) {
			this.dashes.release();
			this.dashes = null;
		}

	}

	public final IndexedFlag getDashes() {
		if (this.dashes == null) {
			this.dashes = new IndexedFlag();
		}

		return this.dashes;
	}

	public final void setDashes(IndexedFlag dashes) {
		// Setting the held list again skips the release-and-retain pair.
		if (dashes != this.dashes) {
			if (this.dashes != null) {
				this.dashes.release();
				this.dashes = null;
			}

			this.dashes = dashes != null ? (IndexedFlag) dashes.retain() : null;
		}

	}

	@Override
	public final int getSerializedSize() {
		return 0;
	}

	@Override
	public final boolean read(DataReader in, SlideContext context) {
		boolean ok = true;
		return ok;
	}

	@Override
	public final boolean write(BinaryOutput out, SlideContext context) {
		boolean ok = true;
		return ok;
	}
}
