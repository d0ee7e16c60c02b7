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
        first=CurrencyData.readUnsignedShort(stream);
        second=CurrencyData.readUnsignedShort(stream);
        third=CurrencyData.readUnsignedShort(stream);
        fourth=CurrencyData.readUnsignedShort(stream);
        return true;
    }
}
