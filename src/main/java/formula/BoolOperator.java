/*
 * Holds one 16-bit character that readFrom loads from a byte source and writeTo emits through
 * CurrencyData. Releasing it needs no cleanup.
 */
package formula;

final class BoolOperator extends LookupEntry {
    private char ch = 0;

    public BoolOperator() {
        this.ch = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readFrom(ByteArraySource source) {
        this.ch = CurrencyData.readChar(source);
        return true;
    }

    @Override
    public final boolean writeTo(ByteArrayWriter writer) {
        return CurrencyData.writeChar(writer, this.ch);
    }
}
