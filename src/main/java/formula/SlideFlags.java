package formula;

/**
 * Document atom record. Fields are read and written in one fixed order.
 */
final class SlideFlags extends LineStyle {
    public IntPairRecord2 slideSize = null;

    public IntPairRecord2 notesSize = null;

    public IntPairRecord3 serverZoom = null;

    public int notesMasterPersistId = 0;

    public int handoutMasterPersistId = 0;

    public int firstSlideNumber = 0;

    public SlideSizeType type = SlideSizeType.SS_Screen;

    public byte saveWithFonts = 0;

    public byte omitTitlePlace = 0;

    public byte rightToLeft = 0;

    public byte showComments = 0;

public SlideFlags() {
    // Tags this record with the document atom record type.
    super((byte) 1, '\0', (char) RecordTypes.RT_DocumentAtom.code);
    this.slideSize = new IntPairRecord2();
    this.notesSize = new IntPairRecord2();
    this.serverZoom = new IntPairRecord3();
    this.notesMasterPersistId = 0;
    this.handoutMasterPersistId = 0;
    this.firstSlideNumber = 0;
    this.type = SlideSizeType.SS_Screen;
    this.saveWithFonts = 0;
    this.omitTitlePlace = 0;
    this.rightToLeft = 0;
    this.showComments = 0;
}

/** Invoked when the object is being released.
*/
@Override
public final void onReleased() {
    // Null checks let a second release pass without releasing twice.
    if (this.slideSize != null) {
        slideSize.release();
        this.slideSize = null;
    }

    if (this.notesSize != null) {
        notesSize.release();
        this.notesSize = null;
    }

    if (this.serverZoom != null) {
        serverZoom.release();
        this.serverZoom = null;
    }
}

/** Reads this record's fields from the source.
*
* @param byteArraySource The source to read from
* @param idCounter Not used
* @return Always true */
@Override
public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
    // This read order must match the write order in writeBody field for field.
    this.slideSize.read(byteArraySource);
    this.notesSize.read(byteArraySource);
    this.serverZoom.load(byteArraySource);
    this.notesMasterPersistId = CurrencyData.readInt(byteArraySource);
    this.handoutMasterPersistId = CurrencyData.readInt(byteArraySource);
    // The first slide number is read as a 16-bit value but held in an int. On write it is cast to
    // char, so bits above 16 are lost, e.g. 70000 is written as 4464.
    this.firstSlideNumber = CurrencyData.readShort(byteArraySource);
    // The size type is read from its numeric code and written back through type.code.
    this.type = SlideSizeType.fromCode(CurrencyData.readShort(byteArraySource));
    this.saveWithFonts = CurrencyData.readByte(byteArraySource);
    this.omitTitlePlace = CurrencyData.readByte(byteArraySource);
    this.rightToLeft = CurrencyData.readByte(byteArraySource);
    this.showComments = CurrencyData.readByte(byteArraySource);
    // Read failures are not reported. The method always returns true.
    return true;
}

/** Writes this record's fields to the writer, stopping at the first failure.
*
* @param writer The writer to write to
* @param idCounter Not used
* @return True if every field was written, otherwise false */
@Override
public final boolean writeBody(ByteArrayWriter writer, IdCounter idCounter) {
    // && stops at the first write that fails, so later fields are not written and false is
    // returned.
    return this.slideSize.write(writer) && this.notesSize.write(writer) && this.serverZoom.verify(writer) && CurrencyData.writeInt(writer,
    this.notesMasterPersistId) && CurrencyData.writeInt(writer, this.handoutMasterPersistId) && CurrencyData.writeShort(writer, (char) this.firstSlideNumber) && CurrencyData.writeShort(writer,
    (char) this.type.code) && CurrencyData.writeByte(writer, this.saveWithFonts) && CurrencyData.writeByte(writer, this.omitTitlePlace) && CurrencyData.writeByte(writer,
    this.rightToLeft) && CurrencyData.writeByte(writer, this.showComments);
}
}
