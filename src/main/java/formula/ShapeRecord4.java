package formula;

public final class ShapeRecord4 extends ShapeTextBase {
	public int index;
	public DateValue timestamp;
	public TextCursor cursorStart;
	public TextCursor cursorEnd;
	public TextLayout layout;
	public ObjectRecord3 object;
	public ShapeAnchor boundsStart;
	public ShapeAnchor boundsEnd;
	public Run run;
	public XmlElement xml;

	@Override
	public final void onReleased() {
		if (this.timestamp != null) {
			this.timestamp.release();
			this.timestamp = null;
		}
		if (this.cursorStart != null) {
			this.cursorStart.release();
			this.cursorStart = null;
		}
		if (this.cursorEnd != null) {
			this.cursorEnd.release();
			this.cursorEnd = null;
		}
		if (this.layout != null) {
			this.layout.release();
			this.layout = null;
		}
	}

	public final void setIndex(int paramInt) {
		this.index = paramInt;
		if (this.timestamp != null)
			this.timestamp.release();
		this.timestamp = new DateValue();
	}

	@Override
	public final ShapeTextBase clone() {
		return new ShapeRecord4(this.source, this.cursorStart);
	}

	public final void setText(StringValue paramStringValue) {
		if (this.layout != null) {
			this.layout.release();
			this.layout = null;
		}
		if (paramStringValue != null) {
			this.layout = new TextLayout();
			this.layout.setHost(this.source);
			Paragraph localParagraph = this.layout.appendBlock(0);
			localParagraph.setExpandedState(false);
			ShapeText localShapeText = (ShapeText) localParagraph.findAt(0);
			localShapeText.setText(paramStringValue);
		}
	}

	@Override
	public final int getOffset() {
		return this.cursorStart.absoluteOffset();
	}

	@Override
	public final int getLength() {
		return getPadding();
	}

	@Override
	public final int getPadding() {
		return this.cursorEnd != null ? this.cursorStart
				.distanceTo(this.cursorEnd) : 0;
	}

	@Override
	public final int getTextIndex() {
		return this.index;
	}

	@Override
	public final DateValue getStyle() {
		return this.timestamp;
	}

	@Override
	public final StringValue getRun(int paramInt) {
		Object localObject1 = null;
		if (this.layout != null) {
			StringValue localObject2 = this.layout.collect(false);
			if (CurrencyData.lengthOfElc(localObject2) > 2147483647L) {
				localObject1 = CurrencyData
						.tailFrom(localObject2, 2147483647);
				if (localObject2 != null)
					localObject2.release();
			} else {
				localObject1 = localObject2;
			}
		}
		return (StringValue) localObject1;
	}

	public ShapeRecord4(ShapeGroup paramShapeGroup, TextCursor paramTextCursor) {
		super(paramShapeGroup);
		this.index = -1;
		this.timestamp = null;
		this.cursorStart = (paramTextCursor != null ? paramTextCursor
				.copyAtRoot() : null);
		this.cursorEnd = null;
		this.layout = null;
		this.object = null;
		this.boundsStart = null;
		this.boundsEnd = null;
		this.run = null;
		this.xml = null;
	}
}
