package formula;

/**
 * The header of a 16-bit bitmap object in a metafile record: type, width, height, bytes per
 * row, planes and bits per pixel (10 bytes). The rows of bits follow it.
 */
final class BitmapRecord2 extends DocumentLayoutHelper
{
    public int width = 0;
    public int height = 0;
    public int bitsPerPixel = 0;
    private int widthBytes = 0;

    public BitmapRecord2()
    {
        super();
    }

    @Override
    public final void onReleased()
    {
    }

    public final boolean read(DataReader reader)
    {
        CurrencyData.readShort(reader);
        this.width = CurrencyData.readShort(reader);
        this.height = CurrencyData.readShort(reader);
        this.widthBytes = CurrencyData.readShort(reader);
        CurrencyData.readByte(reader);
        this.bitsPerPixel = CurrencyData.readByte(reader) & 0xff;
        return true;
    }

    public final int headerSize()
    {
        return 10;
    }

    /** The header and its rows of bits. */
    public final int bitmapSize()
    {
        return headerSize() + Math.max(0, this.widthBytes) * Math.max(0, this.height);
    }
}
