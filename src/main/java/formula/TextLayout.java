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
	public final char charAt(int paramInt) {
		return super.charAt(paramInt);
	}

	@Override
	public final void copyInto(LayoutNode paramLayoutNode,
			ShapeOptions2 paramShapeOptions) {
		super.copyInto(paramLayoutNode, paramShapeOptions);
	}

	@Override
	public final int serializedSize(SlideContext paramSlideContext) {
		return super.serializedSize(paramSlideContext);
	}

	@Override
	public final void readFrom(byte[] paramArrayOfByte,
			IntHolder2 paramIntHolder2, SlideContext paramSlideContext) {
		super.readFrom(paramArrayOfByte, paramIntHolder2, paramSlideContext);
	}

	@Override
	public final void writeTo(byte[] paramArrayOfByte,
			IntHolder2 paramIntHolder2, SlideContext paramSlideContext) {
		super.writeTo(paramArrayOfByte, paramIntHolder2, paramSlideContext);
	}

	public TextLayout() {
	}
}
