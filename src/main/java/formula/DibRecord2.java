package formula;

/**
 * Record describing an extended text output with optional spacing data.
 *
 */
public final class DibRecord2 extends DocumentLayoutHelper
{
    public IntPairRecord header;
    public int           entryCount;     // entry count
    private int          dataOffset;     // offset to the entry data
    private int          flags;          // record flags
    private IntQuadRecord extra;          // read unless no rectangle is flagged
    private int          maskOffset;     // offset to the spacing data
    public byte[]        pixels;         // entry data
    private byte[]       mask;           // spacing data

    /**
     * Constructor.
     */
    public DibRecord2()
    {
        super();
        header = new IntPairRecord();
        entryCount = 0;
        dataOffset = 0;
        flags = 0;
        extra = new IntQuadRecord();
        maskOffset = 0;
        pixels = null;
        mask = null;
    }

    @Override
    public final void onReleased()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }
        
        if (extra != null)
        {
            extra.release();
            extra = null;
        }

        pixels = null;
        mask = null;
    }

    /**
     * Read record data.
     * @param stream      stream to read data from
     * @param begin       record start position
     * @param isCompound  <i>true</i> to read two bytes per entry
     * @return <i>true</i> if read successfully, <i>false</i> otherwise
     */
    public final boolean read(DataReader stream, int begin, boolean isCompound)
    {
        boolean success = true;
        
        header.read(stream);
        entryCount = CurrencyData.readInt32(stream);
        if (entryCount < 0 || entryCount > (Integer.MAX_VALUE >> 3))
        {
            entryCount = 0;
            return false;
        }
        
        int size = isCompound ? entryCount << 1 : entryCount;

        dataOffset = CurrencyData.readInt32(stream);
        flags = CurrencyData.readInt32(stream);

        if ((flags & ExtTextOutOption._eto_no_rect.value) == 0)
            extra.read(stream);

        maskOffset = CurrencyData.readInt32(stream);
        stream.seek(begin + dataOffset);

        pixels = new byte[size];
        success = CurrencyData.readFully(stream, pixels, 0, size, true);

        if (maskOffset != 0)
        {
            int maskSize = (flags & ExtTextOutOption._eto_pdy.value) != 0 ? entryCount << 1 : entryCount;
            mask = new byte[maskSize << 2];
            stream.seek(begin + maskOffset);
            if (success)
                success = CurrencyData.readFully(stream, mask, 0, maskSize << 2, true);
        }

        return success;
    }

    /**
     * Return size.
     * @return size
     */
    public final int size4()
    {
        return dataOffset - 40 + 40 + (entryCount << 1) + (maskOffset - (dataOffset - 40 + 40 + (entryCount << 1))) +
                (entryCount << 2);
    }

} // class DibRecord2
