/*
 * Holds a lazily created ListParagraph text body for a parent Shape2, with four margins and a
 * TextAnchor2 alignment; the usable size is the parent's size less the margins. The paragraph is
 * reference counted: setImageData consumes the caller's reference, attachImageData retains its
 * own, and both point the paragraph's textBody back here. Public setters report to the parent's
 * change tracker and notify the parent, while copyMirroredTo and the Raw setter only assign. read
 * and write use a length-prefixed body block followed by the margins and the alignment code.
 */
package formula;

import java.io.ByteArrayOutputStream;

public final class ImageFrame extends ShapeBase2 {
	public ListParagraph imageData = null;
	public double marginTop = 0.0;
	public double marginBottom = 0.0;
	public double marginLeft = 0.0;
	public double marginRight = 0.0;
	public TextAnchor2 alignment = TextAnchor2._etat_top;

	public ImageFrame(Shape2 shape) {
		super(shape);
		this.imageData = null;
		this.marginTop = 0.05;
		this.marginBottom = 0.05;
		this.marginLeft = 0.1;
		this.marginRight = 0.1;
		this.alignment = TextAnchor2._etat_top;
	}

	@Override
	public final void onReleased() {
		if (this.imageData != null) {
			this.imageData.release();
			this.imageData = null;
		}

	}

	public final ListParagraph getOrCreateImage() {
		if (this.imageData == null) {
			this.imageData = new ListParagraph();
			// A new text starts with the root formats and one empty paragraph, as a new document does.
			this.imageData.setStyle(new CharStyle(), this.imageData.getDefaultParagraphFormat());
			this.imageData.store.ensureLayoutCurrent();
			// The back link lets the new body reach this frame.
			this.imageData.textBody = this;
		}

		return this.imageData;
	}

	public final BaseDocument getBitmapSource() {
		// Picks the host document by the kind of owner; any other owner gives null.
		DocumentLayoutHelper owner = this.getEffectiveParent();
		if (owner instanceof FloatingShapeAnchor) {
			return ((FloatingShapeAnchor) owner).anchor.getHost();
		} else if (owner instanceof ShapeProperties) {
			return ((ShapeProperties) owner).getHost();
		} else if (owner instanceof ShapeContainer5)
			return ((ShapeContainer5) owner).host;
		else {
			if (owner instanceof DrawingAnchor) {
				return ((SheetModel) ((DrawingAnchor) owner).inner).workbook;
			}

			return null;
		}
	}

	public final void applyPending() {
		if (this.imageData != null && this.imageData.modified) {
			if (this.imageData != null) {
				// The extra retain balances the release at the end of setImageData.
				// attachImageData does nothing for the same object, so imageData keeps its
				// reference, and the modified flag is then cleared.
				this.imageData.retain();
			}

			this.setImageData(this.imageData);
			this.imageData.setModified(false);
		}
	}

	public final void setImageData(ListParagraph paragraph) {
		DocumentLayoutHelper owner = this.getEffectiveParent();
		ShapePropertyCodec tracker = ((Shape2) this.parent).getChangeTracker();
		// Only non-null bodies are recorded with the tracker, so clearing the body is not
		// recorded.
		if (tracker != null && paragraph != null) {
			tracker.setShapeRef((Shape2) this.parent, paragraph, owner);
		}

		this.attachImageData(paragraph);
		this.notifyParent();
		// The caller's reference is released after attaching, so callers hand over one they own,
		// as copyTo does with a duplicate.
		if (paragraph != null) {
			paragraph.release();
		}

	}

	public final void attachImageData(ListParagraph paragraph) {
		if (this.imageData != paragraph) {
			if (paragraph != this.imageData) {
				if (this.imageData != null) {
					this.imageData.release();
					this.imageData = null;
				}

				// The old body is released before the new one is retained.
				this.imageData = paragraph != null ? (ListParagraph) paragraph.retain() : null;
			}

			if (paragraph != null) {
				paragraph.textBody = this;
			}
		}

	}

	public final void setAlignment(TextAnchor2 anchor) {
		ShapePropertyCodec tracker = ((Shape2) this.parent).getChangeTracker();
		if (tracker != null) {
			tracker.setTextAnchor((Shape2) this.parent, anchor);
		}

		this.alignment = anchor;
		this.notifyParent();
	}

	public final void setAlignmentRaw(final TextAnchor2 anchor) {
		this.alignment = anchor;
	}

	@Override
	public final int getSerializedSize() {
		// Layout: 4-byte length, body bytes, four 8-byte margins and a 2-byte alignment code; with
		// no body that is the base size plus 38.
		return super.getSerializedSize() + 4
				+ (this.imageData != null ? this.imageData.store.serializedSize((SlideContext) null) : 0) + 8 + 8 + 8
				+ 8 + 2;
	}

	@Override
	public final boolean read(DataReader in, SlideContext context) {
		boolean ok = super.read(in, context);
		int length = CurrencyData.readInt32(in);
		byte[] data;
		// A length of zero or less reads no body block and leaves imageData as it was.
		if (length > 0) {
			this.imageData = new ListParagraph();
			data = readBlock(in, length);
			IntHolder2 offset = new IntHolder2(0);
			// setEnabled(true) returns the previous state, which is restored after the store has
			// read; the reading context is released first.
			boolean wasEnabled = this.imageData.setEnabled(true);
			SlideContext imageContext = new SlideContext(this.imageData, true);
			this.imageData.store.readFrom(data, offset, imageContext);
			imageContext.release();
			this.imageData.setEnabled(wasEnabled);
		}

		// Margins come in the order top, bottom, left, right, matching write.
		this.marginTop = CurrencyData.readDouble(in);
		this.marginBottom = CurrencyData.readDouble(in);
		this.marginLeft = CurrencyData.readDouble(in);
		this.marginRight = CurrencyData.readDouble(in);
		this.alignment = TextAnchor2.fromCode(CurrencyData.readShort(in));
		return ok;
	}

	private static byte[] readBlock(DataReader in, int length) {
		// The same chunked reader as Fill's: at most 8192 bytes per read, stopping at the first
		// failed read.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			if (!CurrencyData.readFullBytes(in, chunk, 0, n, true)) {
				break;
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	@Override
	public final boolean write(BinaryOutput out, SlideContext context) {
		boolean superOk = super.write(out, context);
		// The body is enabled while it is sized and written, then restored; with no body a zero
		// length and no bytes are written.
		boolean wasEnabled = this.imageData != null ? this.imageData.setEnabled(true) : true;
		int length = this.imageData != null ? this.imageData.store.serializedSize((SlideContext) null) : 0;
		boolean ok = superOk && CurrencyData.writeInt32(out, length);
		byte[] data = new byte[length];
		IntHolder2 offset = new IntHolder2(0);
		if (this.imageData != null) {
			this.imageData.store.writeTo(data, offset, context);
			this.imageData.setEnabled(wasEnabled);
		}

		ok = ok && CurrencyData.writeBytes(out, data, 0, length);
		ok = ok && CurrencyData.writeDouble(out, this.marginTop);
		ok = ok && CurrencyData.writeDouble(out, this.marginBottom);
		ok = ok && CurrencyData.writeDouble(out, this.marginLeft);
		ok = ok && CurrencyData.writeDouble(out, this.marginRight);
		ok = ok && CurrencyData.writeShort(out, (short) this.alignment.code);
		return ok;
	}

	@Override
	public final ShapeBase2 newInstance() {
		return new ImageFrame((Shape2) this.parent);
	}

	@Override
	public final void copyTo(ShapeBase2 target) {
		ImageFrame frame = (ImageFrame) target;
		super.copyTo(frame);
		// The duplicate goes through setImageData, which records it with the target's tracker and
		// takes over the duplicate's reference; setAlignment likewise reports to the tracker.
		boolean wasEnabled = this.imageData != null ? this.imageData.setEnabled(true) : true;
		frame.setImageData(
				this.imageData != null ? (ListParagraph) this.imageData.duplicate((ShapeOptions2) null) : null);
		frame.marginTop = this.marginTop;
		frame.marginBottom = this.marginBottom;
		frame.marginLeft = this.marginLeft;
		frame.marginRight = this.marginRight;
		frame.setAlignment(this.alignment);
		if (this.imageData != null) {
			this.imageData.setEnabled(wasEnabled);
		}
	}

	@Override
	public final void copyMirroredTo(ShapeBase2 target) {
		ImageFrame frame = (ImageFrame) target;
		super.copyMirroredTo(target);
		boolean wasEnabled = this.imageData != null ? this.imageData.setEnabled(true) : true;
		// attachImageData retains this copy and the local reference is released below, so the
		// target ends up with one reference.
		ListParagraph copy = this.imageData != null ? (ListParagraph) this.imageData.withBody(frame) : null;
		frame.attachImageData(copy);
		frame.marginTop = this.marginTop;
		frame.marginBottom = this.marginBottom;
		frame.marginLeft = this.marginLeft;
		frame.marginRight = this.marginRight;
		// Assigned directly, so the change tracker is not told.
		frame.alignment = this.alignment;
		if (copy != null) {
			copy.release();
		}

		if (this.imageData != null) {
			this.imageData.setEnabled(wasEnabled);
		}
	}

	/**
	 * Extent and move leave their accumulators untouched.
	 */
	@Override
	public final void computeExtent(Accumulator first, Accumulator second, boolean flag) {
	}

	@Override
	public final void onMove(Accumulator first, Accumulator second) {
	}

	@Override
	public final double getWidth() {
		// Example: a parent width of 1.0 gives 0.8, and a width of 0.15 gives max(-0.05, 0) = 0.
		return MathUtil.maxDouble(((Shape2) this.parent).getWidth() - this.marginLeft - this.marginRight, 0.0);
	}

	@Override
	public final double getHeight() {
		return MathUtil.maxDouble(((Shape2) this.parent).getHeight() - this.marginBottom - this.marginTop, 0.0);
	}
}
