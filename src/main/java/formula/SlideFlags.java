package formula;

/**
 * Document atom record. Fields are read and written in one fixed order.
 */
final class SlideFlags extends LineStyle {
    public IntPairRecord2 header = null;

    public IntPairRecord2 footer = null;

    public IntPairRecord3 body = null;

    public int positionX = 0;

    public int positionY = 0;

    public int width = 0;

    public SlideSizeType type = SlideSizeType.SS_Screen;

    public byte firstByte = 0;

    public byte secondByte = 0;

    public byte thirdByte = 0;

    public byte fourthByte = 0;

public SlideFlags() {
    // Tags this record with the document atom record type.
    super((byte) 1, '\0', (char) RecordTypes.RT_DocumentAtom.code);
    this.header = new IntPairRecord2();
    this.footer = new IntPairRecord2();
    this.body = new IntPairRecord3();
    this.positionX = 0;
    this.positionY = 0;
    this.width = 0;
    this.type = SlideSizeType.SS_Screen;
    this.firstByte = 0;
    this.secondByte = 0;
    this.thirdByte = 0;
    this.fourthByte = 0;
}

/** Invoked when the object is being released.
*/
@Override
public final void onReleased() {
    // Null checks let a second release pass without releasing twice.
    if (this.header != null) {
        header.release();
        this.header = null;
    }

    if (this.footer != null) {
        footer.release();
        this.footer = null;
    }

    if (this.body != null) {
        body.release();
        this.body = null;
    }
}

/** Reads this record's fields from the source.
*
* @param byteArraySource The source to read from
* @param idCounter Not used
* @return Always true */
@Override
public final boolean accepts(ByteArraySource byteArraySource, IdCounter idCounter) {
    // This read order must match the write order in allowsDrop field for field.
    this.header.read(byteArraySource);
    this.footer.read(byteArraySource);
    this.body.load(byteArraySource);
    this.positionX = CurrencyData.readInt(byteArraySource);
    this.positionY = CurrencyData.readInt(byteArraySource);
    // Width is read as a 16-bit value but held in an int. On write it is cast to char, so bits
    // above 16 are lost, e.g. 70000 is written as 4464.
    this.width = CurrencyData.readShort(byteArraySource);
    // The size type is read from its numeric code and written back through type.code.
    this.type = SlideSizeType.fromCode(CurrencyData.readShort(byteArraySource));
    this.firstByte = CurrencyData.readByte(byteArraySource);
    this.secondByte = CurrencyData.readByte(byteArraySource);
    this.thirdByte = CurrencyData.readByte(byteArraySource);
    this.fourthByte = CurrencyData.readByte(byteArraySource);
    // Read failures are not reported. The method always returns true.
    return true;
}

/** Writes this record's fields to the writer, stopping at the first failure.
*
* @param writer The writer to write to
* @param idCounter Not used
* @return True if every field was written, otherwise false */
@Override
public final boolean allowsDrop(ByteArrayWriter writer, IdCounter idCounter) {
    // && stops at the first write that fails, so later fields are not written and false is
    // returned.
    return this.header.write(writer) && this.footer.write(writer) && this.body.verify(writer) && CurrencyData.writeInt(writer,
    this.positionX) && CurrencyData.writeInt(writer, this.positionY) && CurrencyData.writeShort(writer, (char) this.width) && CurrencyData.writeShort(writer,
    (char) this.type.code) && CurrencyData.writeByte(writer, this.firstByte) && CurrencyData.writeByte(writer, this.secondByte) && CurrencyData.writeByte(writer,
    this.thirdByte) && CurrencyData.writeByte(writer, this.fourthByte);
}
}
