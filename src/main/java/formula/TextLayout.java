package formula;

public final class TextLayout extends TextBlockContainer {
	// The document whose styles the text resolves against; the layout has no parent to reach it.
	private Document host = null;

	public final void setHost(Document host) {
		this.host = host;
	}

	@Override
	public final Document getHost() {
		return this.host != null ? this.host : super.getHost();
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new TextLayout();
	}

	@Override
	public final int computeExtent() {
		return super.computeExtent();
	}

	/**
	 * Completes the layout's pending work: a size left invalid by an edit is computed again.
	 */
	public final void finishPending() {
		getSize();
	}

	@Override
	public final int getSize() {
		if (!this.sizeValid) {
			super.getSize();
		}
		return this.sizeCache;
	}

	@Override
	public final char charAt(int index) {
		return super.charAt(index);
	}

	@Override
	public final void copyInto(LayoutNode dest,
			ShapeOptions2 opts) {
		super.copyInto(dest, opts);
	}

	@Override
	public final int serializedSize(SlideContext context) {
		return super.serializedSize(context);
	}

	@Override
	public final void readFrom(byte[] data,
			IntHolder2 offset, SlideContext context) {
		super.readFrom(data, offset, context);
	}

	@Override
	public final void writeTo(byte[] data,
			IntHolder2 offset, SlideContext context) {
		super.writeTo(data, offset, context);
	}

	public TextLayout() {
	}
}
