package formula;

/**
 * Column and row position of a span, with offsets, read from the text of an anchor marker's
 * col, row, colOff and rowOff elements.
 */
final class SpanBounds extends ContextHolder2 {
    public int startIndex = 0;
    public int endIndex = 0;
    public double startOffset = 0;
    public double endOffset = 0;

    /**
     * Indexes are stored as parsed integers. Offsets are stored in points, not in the units of the
     * source attribute.
     */
    public SpanBounds(ColumnIndex startCol, RowIndex endCol, ColumnOffset startOffsetVal, RowOffset endOffsetVal, XmlElement sourceElement) {
        super(sourceElement);
        this.startIndex = startCol.secondaryValue.toInt();
        this.endIndex = endCol.secondaryValue.toInt();
        this.startOffset = EmuConverter.toPoints(startOffsetVal.secondaryValue);
        this.endOffset = EmuConverter.toPoints(endOffsetVal.secondaryValue);
    }

    @Override
    public final void onReleased() {
    }
}
