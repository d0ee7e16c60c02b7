/*
 * Forwards each RowRangeFilter hook to one CellRecord built with a fixed code, so its size,
 * reading and writing come straight from that record.
 */
package formula;

final class AltEncodingFilter extends RowRangeFilter {
    private CellRecord filter;
    public AltEncodingFilter() { filter = new CellRecord(); filter.code = '\u0875'; }
    @Override
    public final void onReleased() { filter = null; }
    @Override
    public final int getOffset() { return filter.getByteLength(); }
    @Override
    public final boolean acceptsInput(DataReader reader) { return filter.readFrom(reader); }
    @Override
    public final boolean acceptsRecord(BinaryOutput writer) { return filter.writeTo(writer); }
}
