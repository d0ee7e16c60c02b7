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
        first=CurrencyData.readUnsignedShort(reader);
        second=CurrencyData.readUnsignedShort(reader);
        return true;
    }
}
