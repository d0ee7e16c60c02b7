/*
 * Serializes a 16-bit code followed by BentConnector reference data, with no flag word. A
 * CellRangeMover is always passed on to the reference data, unlike the flag-guarded records.
 */
package formula;

final class RefRecord extends TextNode {
    private char code = 0;
    private BentConnector refData = new BentConnector();

    public RefRecord() {
    }

    @Override
    public final void onReleased() {
        this.refData = null;
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        return this.refData.read(reader);
    }

    @Override
    public final int getByteLength() {
        // The two code bytes plus whatever length the reference data reports.
        return this.refData.getByteLength() + 2;
    }

    public final boolean writeTo(BinaryOutput writer) {
        return CurrencyData.writeChar(writer, this.code) && this.refData.write(writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor) {
        return this.refData.applyVisitor(visitor);
    }
}
