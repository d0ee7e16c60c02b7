/*
 * Reads two shorts into first and second with no base record, always returning true;
 * CompositeRecord3 nests one as its header.
 */
package formula;

// Two shorts
public final class ShortPairData extends DocumentLayoutHelper
{
    public short first;
    public short second;

    public ShortPairData() {
        first=0;
        second=0;
    }

    @Override
    public final void onReleased() { }

	public final boolean read(DataReader stream) {
        first=CurrencyData.readShort(stream);
        second=CurrencyData.readShort(stream);
        return true;
    }
}
