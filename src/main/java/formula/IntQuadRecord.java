/*
 * Reads four 32-bit ints in order into first through fourth, sixteen bytes in all; read returns
 * true whatever values the reader yields.
 */
package formula;

// Four unsigned shorts
public final class IntQuadRecord extends DocumentLayoutHelper
{
    public int first;
    public int second;
    public int third;
    public int fourth;

    public IntQuadRecord() {
        first=0;
        second=0;
        third=0;
        fourth=0;
    }

    @Override
    public final void onReleased() { }

	public final boolean read(DataReader stream) {
        first=CurrencyData.readInt32(stream);
        second=CurrencyData.readInt32(stream);
        third=CurrencyData.readInt32(stream);
        fourth=CurrencyData.readInt32(stream);
        return true;
    }
}
