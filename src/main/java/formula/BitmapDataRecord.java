/*
 * Reads the DocumentRecord base data, then a BoundsRecord and a SizeRecord, then two optional byte
 * blocks that are found by offsets from the record start. The color block is sized from
 * header.columnCount and placed at header.flagsValue. The bitmap block is sized from bounds.width
 * and placed at bounds.height, so bounds must be read before it. onReleased releases both
 * sub-records and drops both arrays.
 */
package formula;

/**
 * Record holding color and bitmap data.
 *
 */
public final class BitmapDataRecord extends DocumentRecord
{
    private BoundsRecord bounds;
    private SizeRecord   sizes;
    private byte[]       colorData;
    private byte[]       bitmapData;

    /**
     * Constructor.
     */
    public BitmapDataRecord()
    {
        super();
        bounds = new BoundsRecord();
        sizes = new SizeRecord();
        colorData = null;
        bitmapData = null;
    }

    @Override
    public final void onReleased()
    {
        if (bounds != null)
        {
            bounds.release();
            bounds = null;
        }

        if (sizes != null)
        {
            sizes.release();
            sizes = null;
        }

        colorData = null;
        bitmapData = null;
    }

    @Override
    public final boolean read(DataReader stream)
    {
        boolean success = true;
        // Captured before the base read so that both block offsets and the final seekAndCheck are
        // measured from where this record begins.
        int start = stream.position();
        
        success = super.read(stream);

        if (success)
            bounds.read(stream);

        if (success)
            sizes.read(stream);

        // Read color table, if any
        if (header.columnCount > (Integer.MAX_VALUE >> 1))
            success = false;
        else if (header.columnCount > 0)
        {
            // Each entry takes two bytes, so columnCount 16 allocates and reads 32 bytes from
            // start + flagsValue. The guard above sets success to false for any count above
            // Integer.MAX_VALUE >> 1, since doubling such a count would overflow int.
            stream.seek(start + header.flagsValue);
            colorData = new byte[header.columnCount << 1];
            CurrencyData.readFully(stream, colorData, 0, header.columnCount << 1, true);
        }

        // Read the bitmap data
        if (bounds.width > 0)
        {
            // Allocated only for a positive width; a zero or negative width leaves bitmapData
            // null.
            bitmapData = new byte[bounds.width];
            stream.seek(start + bounds.height);
            CurrencyData.readFully(stream, bitmapData, 0, bounds.width, true);
        }

        if (success)
            success = seekAndCheck(start, stream);

        return success;
    }

} // class BitmapDataRecord
