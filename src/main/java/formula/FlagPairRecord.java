/*
 * Fixed-layout lookup record. readFrom keeps only the count field and skips the rest. writeTo
 * emits a zero count placeholder between fixed bytes.
 */
package formula;

public final class FlagPairRecord extends LookupEntry
{
    public int count = 0;
    public int offset = 0;

    public FlagPairRecord()
    {
        this.count = 0;
        this.offset = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(ByteArraySource reader)
    {
        CurrencyData.skipWord(reader);
        this.count = CurrencyData.readCountValue(reader);
        CurrencyData.skipWord(reader);
        CurrencyData.skipLong(reader);
        // Always reports success and leaves offset unchanged.
        return true;
    }

    @Override
    public final boolean writeTo(ByteArrayWriter writer)
    {
        int ok = CurrencyData.writeByte(writer, '\0') ? 1 : 0;
        // offset records the writer position where the count is written, and count is reset to 0
        // before being written.
        this.offset = writer.position;
        this.count = 0;
        int ok_1 = ok != 0 && CurrencyData.writeShort(writer, this.count) ? 1 : 0;
        ok = ok_1 != 0 && CurrencyData.writeByte(writer, '\0') ? 1 : 0;
        return ok != 0 && CurrencyData.writeInt32(writer, -1);
    }
}
