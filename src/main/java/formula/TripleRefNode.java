package formula;

/**
 * Record of three chars followed by a packed number.
 *
 * Wire format: three chars, then the {@link DoubleValueNode} payload.
 */
final class TripleRefNode extends CharStateRecord {

    public DoubleValueNode inner = null;

    public TripleRefNode() {
        inner = new DoubleValueNode();
    }

    @Override
    public final void onReleased() {
        if (inner != null) {
            inner.release();
            inner = null;
        }
    }

    /** Set the three chars and copy the number. */
    public final void setAll(char a, char b, char c, DoubleValueNode d) {
        setPrimaryChar(a);
        setSecondaryChar(b);
        setTertiaryChar(c);
        // The packed bits are copied into the node's own inner, so later changes to d do not
        // affect this record.
        inner.copyFrom(d);
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader is, int length) {
        setPrimaryChar(CurrencyData.readChar(is));
        setSecondaryChar(CurrencyData.readChar(is));
        setTertiaryChar(CurrencyData.readChar(is));
        // The read result is ignored, so readFrom always returns true.
        inner.readFrom(is);
        return true;
    }

    @Override
    public final int getLength(CharCode code) {
        // The length is fixed and does not depend on the values held.
        return 10;
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput os) {
        // The write order mirrors readFrom: three chars, then the packed number.
        return CurrencyData.writeChar(os, getPrimaryChar())
            && CurrencyData.writeChar(os, getSecondaryChar())
            && CurrencyData.writeChar(os, getTertiaryChar())
            && inner.writeTo(os);
    }
}
