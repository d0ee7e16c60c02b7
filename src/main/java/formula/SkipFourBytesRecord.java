/*
 * Consumes four unsigned bytes and keeps none; EntryListRecord3 reads one of these for each list
 * entry, and read always returns true.
 */
package formula;

// Skip 4 unsigned bytes
public final class SkipFourBytesRecord extends DocumentLayoutHelper
{
    @Override
    public final void onReleased() { }

	public final boolean read(DataReader stream)
    {
        CurrencyData.readUnsignedByte(stream);
        CurrencyData.readUnsignedByte(stream);
        CurrencyData.readUnsignedByte(stream);
        CurrencyData.readUnsignedByte(stream);
        return true;
    }
}
