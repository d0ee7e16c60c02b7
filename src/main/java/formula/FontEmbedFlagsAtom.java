/*
 * Stores two boolean flags, subset and read-only, as bits of one 32-bit value in an
 * RT_FontEmbedFlags10Atom record.
 */
package formula;

final class FontEmbedFlagsAtom extends LineStyle
{
    public FontEmbedFlagsAtom()
    {
        super((byte)0, (char)0, (char)RecordTypes.RT_FontEmbedFlags10Atom.code);
        subsetFlag = false;
        readOnlyFlag = false;
    }

    @Override
    public final void onReleased()
    {
    }

    /**
     * Only bits 0x1 (subset) and 0x2 (read-only) are taken from the 4-byte flags, as writeBody
     * writes them; other bits are ignored.
     */
    @Override
    public final boolean readBody(ByteArraySource in, IdCounter idGen)
    {
        int flagValues = CurrencyData.readInt32(in);
        subsetFlag = ((flagValues & 0x1) != 0);
        readOnlyFlag = ((flagValues & 0x2) != 0);
        return true;
    }

    @Override
    public final int getCount()
    {
        // The body is one 32-bit integer, so 4 bytes are added to the base count.
        return super.getCount() + Integer.SIZE / Byte.SIZE;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter idGen)
    {
        // Example: subsetFlag false and readOnlyFlag true give flagValues 0x2.
        int flagValues = 0;
        if (subsetFlag)
            flagValues |= 0x1;
        if (readOnlyFlag)
            flagValues |= 0x2;
        return CurrencyData.writeInt32(out, flagValues);
    }

    private boolean subsetFlag;
    private boolean readOnlyFlag;
}
