package formula;

final class ColorAtom2 extends TextNode
{
    /**
     * Holds 7 bits only, because it is set from data & 127 or the default 127, so writeFlags can
     * pack it without masking.
     */
    private char colorIndex;

    private boolean hasAlpha;

    private boolean hasMarker;

    private RgbColor colorValue;

    public final RgbColor createHandler()
    {
        return this.colorValue;
    }

    /**
     * Default constructor
     */
    public ColorAtom2()
    {
        this.colorIndex = 127;
        this.hasAlpha = false;
        this.hasMarker = false;
        this.colorValue = new RgbColor();

    }

    public final void onReleased()
    {
        colorValue = null;
    }

    /**
     * Read the packed flags and then the color from the reader.
     * 
     * @param reader
     * @return
     */
    final public boolean readFlags(DataReader reader)
    {
        // Flag layout: bits 0-6 are the index, bit 7 is alpha, bit 8 is the marker. For example,
        // 0x185 gives index 5 with both flags set.
        int data = (int) CurrencyData.readInt(reader);
        this.colorIndex = (char) (data & 127);
        this.hasAlpha = ((data & 128) >> 7) == 1;
        this.hasMarker = ((data & 256) >> 8) == 1;

        // The color follows the flags directly in the stream.
        return (this.colorValue.read(reader));
    }

    public final int getByteLength()
    {
        return this.colorValue.getByteLength() + 6;
    }

    /**
     * Write the packed flags and then the color to the writer.
     * 
     * @param writer
     * @return
     */
    final public boolean writeFlags(BinaryOutput writer)
    {
        // Packs the fields in the same layout readFlags decodes, so a read and write round trip
        // keeps all three fields.
        int u32 = ((int) this.colorIndex | (((this.hasAlpha ? 1 : 0) << 7) | ((this.hasMarker ? 1 : 0) << 8)));

        CurrencyData.writeInt(writer, u32);
        return this.colorValue.write(writer);
    }
}
