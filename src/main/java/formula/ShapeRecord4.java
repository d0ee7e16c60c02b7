/*
 * A text object anchored in a document by a start cursor and an optional end cursor; its length is
 * the distance between the two cursors. Its text is kept in a separate TextLayout built by
 * setText, and getRun reads it back from that layout. setIndex assigns the index and attaches a
 * new DateValue, which getDate returns.
 */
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

	public final void setIndex(int index) {
		this.index = index;
		// Each call releases the old timestamp and creates a new DateValue, so the stamp is
		// renewed on every index change.
		if (this.timestamp != null)
			this.timestamp.release();
		this.timestamp = new DateValue();
	}

	@Override
	public final ShapeTextBase clone() {
		// The clone copies only the source and the start cursor; the index, timestamp, text and
		// end cursor are not copied.
		return new ShapeRecord4(this.source, this.cursorStart);
	}

	public final void setText(StringValue text) {
		// The previous layout is always dropped first, so passing null removes the text.
		if (this.layout != null) {
			this.layout.release();
			this.layout = null;
		}
		if (text != null) {
			this.layout = new TextLayout();
			// The host is the document whose styles the layout resolves against, since the layout
			// has no parent.
			this.layout.setHost(this.source);
			// The text goes into one collapsed paragraph whose first child must be a ShapeText.
			Paragraph paragraph = this.layout.appendBlock(0);
			paragraph.setExpandedState(false);
			ShapeText shapeText = (ShapeText) paragraph.findAt(0);
			shapeText.setText(text);
		}
	}

	@Override
	public final int getOffset() {
		// The start cursor must be set; a null cursor from construction fails here.
		return this.cursorStart.absoluteOffset();
	}

	@Override
	public final int getLength() {
		return getPadding();
	}

	@Override
	public final int getPadding() {
		// Without an end cursor the length is 0.
		return this.cursorEnd != null ? this.cursorStart
				.distanceTo(this.cursorEnd) : 0;
	}

	@Override
	public final int getTextIndex() {
		return this.index;
	}

	@Override
	public final DateValue getDate() {
		return this.timestamp;
	}

	@Override
	public final StringValue getRun(int offset) {
		StringValue result = null;
		if (this.layout != null) {
			StringValue text = this.layout.collect(false);
			// Text longer than Integer.MAX_VALUE is cut with tailFrom, and the full copy is
			// released.
			if (CurrencyData.lengthOfElc(text) > 2147483647L) {
				result = CurrencyData
						.tailFrom(text, 2147483647);
				if (text != null)
					text.release();
			} else {
				result = text;
			}
		}
		return result;
	}

	public ShapeRecord4(ShapeGroup group, TextCursor cursor) {
		super(group);
		this.index = -1;
		this.timestamp = null;
		// The cursor is copied with copyAtRoot rather than stored, so this object owns its own
		// start cursor.
		this.cursorStart = (cursor != null ? cursor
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
