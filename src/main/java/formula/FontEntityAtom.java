/*
 * Reads and writes a font description: a 32-character name, a charset byte, a pitch byte, a byte
 * of style bits and a family index byte. readBody and writeBody keep the same field order, and
 * getCount reports the matching fixed size.
 */
package formula;

final class FontEntityAtom extends LineStyle
{
    public FontEntityAtom()
    {
        super((byte)0, (char)0, (char)RecordTypes.RT_FontEntityAtom.code);
        // The name buffer is fixed at 32 characters; readBody fills all 32 and writeBody writes
        // all 32.
        fontName = new char[32];
        charset = 0;
        hasPitch = false;
        isSymbol = false;
        isTrueType = false;
        isEmbedded = false;
        isItalic = false;
        familyIndex = 0;
    }

    @Override
    public final void onReleased()
    {
        fontName = null;
    }

    @Override
    public final boolean readBody(ByteArraySource in, IdCounter idGen)
    {
        CurrencyData.readChars(in, fontName, 32);
        charset = CurrencyData.readByte(in);
        // Only bit 0x1 of the pitch byte is kept; writeBody writes it back as 0x1 or 0.
        hasPitch = (CurrencyData.readByte(in) & 0x1) != 0;
        // Example: a byte of 0x6 sets isTrueType and isEmbedded and leaves isSymbol and isItalic
        // false.
        int flagValues = CurrencyData.readByte(in);
        isSymbol = (flagValues & 0x1) != 0;
        isTrueType = (flagValues & 0x2) != 0;
        isEmbedded = (flagValues & 0x4) != 0;
        isItalic = (flagValues & 0x8) != 0;
        familyIndex = CurrencyData.readByte(in);
        return true;
    }

    @Override
    public final int getCount()
    {
        // Example: 32 characters of 2 bytes each plus four single bytes give 68 bytes on top of
        // the base count.
        return super.getCount() + 32 * Character.SIZE / Byte.SIZE + 1 + 1 + 1 + 1;
    }

    /**
     * Fields are written in the same order that readBody reads them, and output stops at the first
     * failed write.
     */
    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter idGen)
    {
        boolean writeCheck = CurrencyData.writeBytes(out, fontName, 0, 32);
        writeCheck = writeCheck && CurrencyData.writeByte(out, charset);
        int flagValues = (hasPitch) ? 0x1 : 0;
        writeCheck = writeCheck && CurrencyData.writeByte(out, (byte)flagValues);
        flagValues = 0;
        if (isSymbol)
            flagValues |= 0x1;
        if (isTrueType)
            flagValues |= 0x2;
        if (isEmbedded)
            flagValues |= 0x4;
        if (isItalic)
            flagValues |= 0x8;
        writeCheck = writeCheck && CurrencyData.writeByte(out, (byte)flagValues);
        writeCheck = writeCheck && CurrencyData.writeByte(out, familyIndex);
        return writeCheck;
    }

    public char[] fontName = null;
    public byte charset = 0;
    public boolean hasPitch = false;
    public boolean isSymbol = false;
    public boolean isTrueType = false;
    public boolean isEmbedded = false;
    public boolean isItalic = false;
    public byte familyIndex = 0;
}
