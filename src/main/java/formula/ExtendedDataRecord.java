package formula;

/**
 * Fixed layout: header, 24 reserved bytes, body, two option bytes, then a 2-byte zero field.
 */
final class ExtendedDataRecord extends LineStyle
{
    public RangePairRecord header;
    public IntPairRecord2 body;
    public byte option1;
    public byte option2;

    @Override
    public final void onReleased()
    {
        if (header != null) {
            header.release();
            header = null;
        }
        if (body != null) {
            body.release();
            body = null;
        }
    }

    public ExtendedDataRecord()
    {
        super((byte)0, (char)0, (char)RecordTypes.RT_ViewInfoAtom.code);
        header = new RangePairRecord();
        body = new IntPairRecord2();
        option1 = 0;
        option2 = 0;
    }

    @Override
    public final boolean readBody(ByteArraySource adapter, IdCounter shapeId)
    {
        boolean result = true;
        DrawingState id = (DrawingState)shapeId;
        result = result && header.read(adapter, id);
        // Covers the 24 reserved bytes that writeBody matches as six zero ints.
        adapter.skip(24);
        // The body is read only if the header succeeded, but the option bytes are read either way.
        if (result)
            body.read(adapter);
        option1 = CurrencyData.readByte(adapter);
        option2 = CurrencyData.readByte(adapter);
        // Covers the trailing 2-byte field that writeBody matches as zero.
        adapter.skip(2);
        return result;
    }

    /**
     * Writes the record field by field and returns true only if every write succeeds, stopping at
     * the first failure.
     */
    @Override
    public final boolean writeBody(ByteArrayWriter adapter, IdCounter shapeId)
    {
        boolean result = true;
        DrawingState id = (DrawingState)shapeId;
        result = result && header.write(adapter, id);
        // The 24 reserved bytes are written as zeros.
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && CurrencyData.writeInt32(adapter, 0);
        result = result && body.write(adapter);
        result = result && CurrencyData.writeByte(adapter, option1);
        result = result && CurrencyData.writeByte(adapter, option2);
        result = result && CurrencyData.writeChar(adapter, (char)0);
        return result;
    }
} // ExtendedDataRecord
