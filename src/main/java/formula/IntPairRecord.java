/*
 * Reads two 32-bit ints through readInt32 into first and second, eight bytes in all, and always
 * reports success.
 */
package formula;

// Two unsigned shorts
public final class IntPairRecord extends DocumentLayoutHelper
{
    public int first;
    public int second;

    public IntPairRecord() {
        first=0;
        second=0;
    }

    @Override
    public final void onReleased() { }

    public final boolean read(DataReader reader) {
        first=CurrencyData.readInt32(reader);
        second=CurrencyData.readInt32(reader);
        return true;
    }
}
