/*
 * Holds character data stored one byte per character, or two bytes per character when bit 0 of its
 * flag byte is set. readData, getByteLength and validateData share one layout: a two-byte
 * character count, the flag byte, then count times width bytes. canAttach compares records by that
 * same data.
 */
package formula;

final class BinaryDataRecord extends TextNode
{
    private char length;
    private boolean compressed;
    private byte[] bytes;

    @Override
    public final void onReleased() { bytes = null; }

    public BinaryDataRecord()
    {
        length = 0;
        compressed = false;
        bytes = null;
    }

    public final boolean readData(DataReader buf)
    {
        boolean result = true;
        // The count is in characters, so a count of 5 with the flag bit set reads 10 data bytes.
        length = CurrencyData.readChar(buf);
        compressed = (CurrencyData.readByte(buf) & 0x1) != 0;
        bytes = new byte[length * (compressed? (byte)2: (byte)1)];
        result = CurrencyData.readFully(buf, bytes, 0, bytes.length, true);
        return result;
    }

    @Override
    public final int getByteLength()
    {
        // Matches the bytes readData consumes: a count of 5 with the flag set gives 2 + 1 + 10 =
        // 13.
        return 2 // length field
                + 1 // flag byte
                + length * (compressed? (byte)2: (byte)1); // data length
    }

    public final boolean validateData(BinaryOutput buf)
    {
        boolean result = CurrencyData.writeChar(buf, length);
        byte flags = (byte)0;
        flags |= compressed? (byte)1: (byte)0;
        result = result && CurrencyData.writeByte(buf, flags);
        result = result && CurrencyData.writeBytes(buf, bytes, 0, length * (compressed? (byte)2: (byte)1));
        return result;
    }

    @Override
    public final boolean canAttach(TextNode template)
    {
        boolean result = super.canAttach(template);
        BinaryDataRecord t = (BinaryDataRecord)template;
        result = result && length == t.length;
        result = result && compressed == t.compressed;
        // Only the first count times width bytes take part in the comparison.
        result = result && ArrayUtils.compareBytes(bytes, t.bytes, length * (compressed? (byte)2: (byte)1)) == 0;
        return result;
    }

    /** The characters as a new string: two bytes (low first) each when the flag is set, else one. */
    public final StringValue getText()
    {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; bytes != null && i < length; i++)
            text.append(compressed ? (char) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] & 0xFF) << 8) : (char) (bytes[i] & 0xFF));
        return new StringValue(text.toString());
    }

    public final void initialize(StringValue text)
    {
        bytes = null;
        length = (char)CurrencyData.lengthOf(text);
        // Text set here is always kept as two bytes per character, so the flag is set to match.
        compressed = true;
        bytes = CurrencyData.toUtf16Bytes(text);
    }
}
