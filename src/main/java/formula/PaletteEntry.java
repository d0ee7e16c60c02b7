/*
 * Reads and writes a record of four char fields, followed by two int32 fields only when sigA is at
 * least 1536. getLength, readFrom and writeTo all test sigA the same way, so the length, 8 or 16,
 * matches what is written. readFrom also copies sigA into the caller's CharCode when sigB maps to
 * the globals scope.
 */
package formula;

final class PaletteEntry extends TextNode {
    private char sigA;
    private char sigB;
    private char sigC;
    private char sigD;
    private int extraA;
    private int extraB;

    public PaletteEntry() {
        this.sigA = (char) 0;
        this.sigB = (char) 0;
        this.sigC = (char) 0;
        this.sigD = (char) 0;
        this.extraA = 0;
        this.extraB = 0;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Sets fixed values, with sigB taken from the scope's code. Because sigA becomes 1536, a later
     * writeTo also writes the two int fields and getLength gives 16.
     */
    public final void initFrom(SheetScope sheetScope) {
        this.sigA = (char) 1536;
        this.sigB = (char) sheetScope.code;
        this.sigC = (char) 5612;
        this.sigD = (char) 1997;
        this.extraA = 49345;
        this.extraB = 774;
    }

    @Override
    public final boolean readFrom(CharCode charCode, DataReader dataReader, int i) {
        char readChar = CurrencyData.readChar(dataReader);
        this.sigA = readChar;
        this.sigB = CurrencyData.readChar(dataReader);
        this.sigC = CurrencyData.readChar(dataReader);
        this.sigD = CurrencyData.readChar(dataReader);
        if (readChar >= 1536) {
            this.extraA = CurrencyData.readInt32(dataReader);
            this.extraB = CurrencyData.readInt32(dataReader);
        }
        if (SheetScope.fromCode(this.sigB) == SheetScope._ss_globals) {
            // Only this case updates charCode; in every other case it keeps its incoming code.
            charCode.code = readChar;
        }
        return true;
    }

    @Override
    public final int getLength(CharCode charCode) {
        return this.sigA >= 1536 ? 16 : 8;
    }

    @Override
    public final boolean writeTo(CharCode charCode, BinaryOutput binaryOutput) {
        boolean result = CurrencyData.writeChar(binaryOutput, this.sigA) && CurrencyData.writeChar(binaryOutput, this.sigB) && CurrencyData.writeChar(binaryOutput, this.sigC) && CurrencyData.writeChar(binaryOutput, this.sigD);
        if (result && this.sigA >= 1536) {
            return CurrencyData.writeInt32(binaryOutput, this.extraA) && CurrencyData.writeInt32(binaryOutput, this.extraB);
        }
        return result;
    }
}
