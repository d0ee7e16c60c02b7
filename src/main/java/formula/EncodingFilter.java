package formula;

/**
 * Forwards each RowRangeFilter hook to one ValueRecord given a fixed code, so size, reading and
 * writing all come from that record.
 */
final class EncodingFilter extends RowRangeFilter {
    private ValueRecord mapper;
    public EncodingFilter() { mapper = new ValueRecord(); mapper.setCode('\u0812'); }
    @Override
    public final void onReleased() { mapper = null; }
    @Override
    public final int getOffset() { return mapper.getByteLength(); }
    @Override
    public final boolean acceptsInput(DataReader reader) { return mapper.readFrom(reader); }
    @Override
    public final boolean acceptsRecord(BinaryOutput writer) { return mapper.writeTo(writer); }
}
