/*
 * Holds a fixed 16-byte record of two ints, two shorts and four bytes, which is read and written
 * field by field in the same order through CurrencyData helpers.
 */
package formula;

final class CellRangeRecord extends TextNode {
    private int startRow = 0;
    private int startCol = 0;
    private short endRow = 0;
    private short endCol = 0;
    private byte leftBorder = 0;
    private byte rightBorder = 0;
    private byte topBorder;
    private byte bottomBorder;

    public CellRangeRecord() {
        this.startRow = 0;
        this.topBorder = 0;
        this.bottomBorder = 0;
    }

    @Override
    public final TextNode createCopy() {
        // The copy is a zeroed record, and none of this record's fields are carried into it.
        return new CellRangeRecord();
    }

    public final boolean readFrom(DataReader reader) {
        // The fields are read in declaration order, which must match the order in writeTo;
        // readFrom reports true unconditionally.
        this.startRow = CurrencyData.readInt32(reader);
        this.startCol = CurrencyData.readInt32(reader);
        this.endRow = CurrencyData.readShort(reader);
        this.endCol = CurrencyData.readShort(reader);
        this.leftBorder = CurrencyData.readByte(reader);
        this.rightBorder = CurrencyData.readByte(reader);
        this.topBorder = CurrencyData.readByte(reader);
        this.bottomBorder = CurrencyData.readByte(reader);
        return true;
    }

    @Override
    public final int getByteLength() {
        // 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1 = 16, which matches the fields read and written here.
        return 16; // 0x10
    }

    public final boolean writeTo(BinaryOutput output) {
        boolean ok = true;
        // Each write runs only while every earlier one succeeded, so the first failure skips the
        // remaining fields and the method returns false.
        ok = ok && CurrencyData.writeIntValue(output, this.startRow);
        ok = ok && CurrencyData.writeInt32(output, this.startCol);
        ok = ok && CurrencyData.writeShort(output, this.endRow);
        ok = ok && CurrencyData.writeShort(output, this.endCol);
        ok = ok && CurrencyData.writeByte(output, this.leftBorder);
        ok = ok && CurrencyData.writeByte(output, this.rightBorder);
        ok = ok && CurrencyData.writeByte(output, this.topBorder);
        ok = ok && CurrencyData.writeByte(output, this.bottomBorder);
        return ok;
    }
}
