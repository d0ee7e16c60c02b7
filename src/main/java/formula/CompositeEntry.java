/*
 * Serializes a record made of two byte fields, two char fields and a nested TextSpan body.
 * readFrom and writeTo handle typeA, typeB, charA, charB and then the body in the same order, so
 * the two methods must change together. The body is created in the constructor and released once
 * in onReleased, which also nulls it.
 */
package formula;

final class CompositeEntry extends TextNode {

    private TextSpan body;
    private byte typeA;
    private byte typeB;
    private char charA;
    private char charB;


    public CompositeEntry() {
        this.body = null;
        this.typeA = (byte) 0;
        this.typeB = (byte) 0;
        this.charA = (char) 0;
        this.charB = (char) 0;
        this.body = new TextSpan();
    }

    @Override
    public final void onReleased() {
        if (this.body != null) {
            this.body.release();
            this.body = null;
        }
    }

    @Override
    public final boolean readFrom(CharCode charCode, DataReader eof, int i) {
        this.typeA = CurrencyData.readByte(eof);
        this.typeB = CurrencyData.readByte(eof);
        this.charA = CurrencyData.readChar(eof);
        this.charB = CurrencyData.readChar(eof);
        return this.body.readFrom(eof);
    }

    @Override
    public final int getLength(CharCode charCode) {
        // The fixed header adds 8 to the body's length, so a body of length 10 gives 18.
        return (this.body.getLength() + 2) + 6;
    }

    @Override
    public final boolean writeTo(CharCode charCode, BinaryOutput binaryOutput) {
        if (CurrencyData.writeByte(binaryOutput, this.typeA)) {
            // Each write is tried only if the one before it succeeded; the first failure returns
            // false and nothing after it is written.
            if (!(CurrencyData.writeByte(binaryOutput, this.typeB) && CurrencyData.writeChar(binaryOutput, this.charA))) {
                return false;
            } else {
                if (CurrencyData.writeChar(binaryOutput, this.charB)) {
                    return this.body.matchCode(binaryOutput);
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean applyVisitor(CellRangeMover cellRangeMover) {
        // The body is visited with two zero characters, and the result is true whatever the body
        // does.
        this.body.applyVisitor(cellRangeMover, (char) 0, (char) 0);
        return true;
    }
}
