/*
 * Holds a record made of a lead char, a packed flag-and-level char, a header and a body. readFrom
 * and writeTo use that same order, getByteLength sums the parts, and applyVisitor visits the
 * header then the body.
 */
package formula;

final class FlagBlock extends TextNode {
    private char lead = 0;
    private boolean flagged = false;
    private char level = 0;
    private BentConnector header;
    private BorderRunList body;

    public final char createHandler() {
        return lead;
    }

    public final BentConnector getHeader() {
        return header;
    }

    public FlagBlock() { header = new BentConnector(); body = new BorderRunList(); }

    @Override
    public final void onReleased() { header = null; body = null; }

    public final boolean readFrom(DataReader reader) {
        lead = CurrencyData.readChar(reader);
        char flags = CurrencyData.readChar(reader);
        // low bit is the flag, the remaining bits hold the level
        flagged = ((flags & 1) == 1);
        // Example: 0x0007 gives flagged true and level 3; writeTo packs them back as 1 | 3 << 1 =
        // 7.
        level = (char)(flags >> 1);
        return header.read(reader) && body.readFrom(reader);
    }

    @Override
    public final int getByteLength() {
        // The 4 covers the two leading char fields.
        return 4 + header.getByteLength() + body.getByteLength();
    }

    public final boolean writeTo(BinaryOutput writer) {
        return CurrencyData.writeChar(writer, lead)
            && CurrencyData.writeChar(writer, (char)((flagged ? 1 : 0) | (this.level << 1)))
            && header.write(writer)
            && body.writeTo(writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover mover) {
        boolean result = header.applyVisitor(mover);
        // The body is visited only if the header visit succeeded.
        if (result) result = body.applyVisitor(mover);
        return result;
    }
}
