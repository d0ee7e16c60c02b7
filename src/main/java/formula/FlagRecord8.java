/*
 * Reads and writes a fixed eight-byte body after the base record header: a four-byte mode, one
 * kind byte and three padding bytes. getCount adds those eight bytes to the base count, so
 * readBody, writeBody and getCount have to change together.
 */
package formula;

final class FlagRecord8 extends LineStyle {
    private int mode = 0;
    private byte kind = 0;

    public FlagRecord8() {
        // The header passed to the base class uses the record type code of the date-time meta char
        // atom.
        super((byte)0, '\0', (char)RecordTypes.RT_DateTimeMetaCharAtom.code);

        mode = 0;
        kind = 0;
    }

    // Required overrides.
    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource stream, IdCounter rc) {
        boolean bRet = true;

        mode = CurrencyData.readMode(stream);
        kind = CurrencyData.readByte(stream);
        // The padding bytes are read only to advance the stream; their values are dropped, and
        // writeBody writes zeros in their place.
        CurrencyData.readByte(stream); // Dummy
        CurrencyData.readByte(stream); // Dummy
        CurrencyData.readByte(stream); // Dummy

        return bRet;
    }

    @Override
    public final int getCount() {
        int nRet = 0;
        {
            nRet = super.getCount();
        }
        nRet += 4; // mode:4
        nRet += 1; // kind:1
        nRet += 3; // dummy:3

        return nRet;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter rc) {
        boolean bRet = true;

        if (bRet) {
            bRet = CurrencyData.writeMode(writer, mode);
        }
        if (bRet) {
            bRet = CurrencyData.writeByte(writer, kind);
        }
        for (int i = 0; bRet && i < 3; ++i) { // dummy:3
            // Write dummy values.
            bRet = CurrencyData.writeByte(writer, (byte)'\0');
        }

        return bRet;
    }
}
