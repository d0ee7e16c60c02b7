package formula;

/**
 * A device-independent bitmap inside a metafile record: its info header, the colour table and
 * the bits. maxColors is the record's colour usage: 0 for RGB quads, 1 for 16-bit palette
 * indices in the colour table.
 */
final class PictureBlipRecord extends DocumentLayoutHelper
{
    public int maxColors = 0;
    private byte[] data = null;

    public PictureBlipRecord()
    {
        super();
    }

    @Override
    public final void onReleased()
    {
        this.data = null;
    }

    /**
     * Reads the whole bitmap; its size follows from the header (a 12-byte core header or a longer
     * info header), the colour count and, when uncompressed, the rows padded to 32 bits.
     */
    public final boolean read(DataReader reader)
    {
        int start = reader.position();
        int headerSize = CurrencyData.readInt32(reader);
        long width, height;
        int bitCount, compression = 0, imageSize = 0, colorsUsed = 0;
        if (headerSize == 12)
        {
            width = CurrencyData.readChar(reader);
            height = CurrencyData.readChar(reader);
            CurrencyData.readChar(reader);
            bitCount = CurrencyData.readChar(reader);
        }
        else if (headerSize >= 40)
        {
            width = CurrencyData.readInt32(reader);
            height = CurrencyData.readInt32(reader);
            CurrencyData.readChar(reader);
            bitCount = CurrencyData.readChar(reader);
            compression = CurrencyData.readInt32(reader);
            imageSize = CurrencyData.readInt32(reader);
            CurrencyData.readInt32(reader);
            CurrencyData.readInt32(reader);
            colorsUsed = CurrencyData.readInt32(reader);
        }
        else
        {
            return false;
        }
        int colors = colorsUsed != 0 ? colorsUsed : bitCount <= 8 ? 1 << bitCount : 0;
        long tableSize = (long) colors * (this.maxColors == 1 ? 2 : 4);
        if (compression == 3 && headerSize == 40)
            tableSize += 12; // the three colour masks
        long bitsSize = compression == 0 || compression == 3
            ? ((Math.abs(width) * bitCount + 31) / 32) * 4 * Math.abs(height)
            : imageSize;
        long total = headerSize + tableSize + bitsSize;
        if (colors < 0 || imageSize < 0 || total > Integer.MAX_VALUE)
            return false;
        this.data = new byte[(int) total];
        reader.seek(start);
        return CurrencyData.readFully(reader, this.data, 0, this.data.length, true);
    }

    public final int blipSize()
    {
        return this.data != null ? this.data.length : 0;
    }
}
