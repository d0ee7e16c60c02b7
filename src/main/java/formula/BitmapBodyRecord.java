package formula;

/**
 * A chunk record that reads a bitmap body, storing the header and the
 * remaining payload bytes.
 */
public final class BitmapBodyRecord extends ChunkRecord
{
    private IntQuadRecord header = null;
    private byte[] data = null;
    private int dataSize = 0;

    /** Construct a BitmapBodyRecord with default fields. */
    public BitmapBodyRecord() {
        this.header = new IntQuadRecord();
        this.data = null;
        this.dataSize = 0;
    }
    
    /** Release owned resources: header and payload bytes. */
    @Override()
    public final void onReleased
    (
    ) {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        this.data = null;
    }
    
    /**
     * Read this record including the header and all remaining payload bytes.
     */
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        final int tstart = reader.position();
        result = super.read(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readFloat(reader);
        CurrencyData.readFloat(reader);
        if (result) {
            this.header.read(reader);
        }
        // the payload is whatever remains of the record after the fields read so far
        this.dataSize = this.offset - (reader.position() - tstart);
        if (this.dataSize < 0) {
            this.dataSize = 0;
            return false;
        }
        this.data     = new byte[this.dataSize];
        if (result) {
            result = CurrencyData.readFully(reader, this.data, 0, this.dataSize, true);
        }
        return result;
    }
    
    /**
     * Return the serialised size of this record including base header and payload.
     */
    @Override()
    public final int size3() {
        int total = 0;
        total += super.size3(); 
        total += 4;
        total += 4;
        total += 4;
        total += 4;
        total += 4;
        total += 4;
        total += 4;
        total += 16;
        total += this.dataSize;
        return total;
    }

}
