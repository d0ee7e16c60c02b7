package formula;

// A single unsigned byte, shifted right by 6 bits
public final class BitFlagRecord extends DocumentLayoutHelper
{
    private byte bits;

    public BitFlagRecord() {
        bits=0;
    }

    @Override
    public final void onReleased() { }

	public final boolean read(DataReader stream) {
        bits=(byte)(CurrencyData.readUnsignedByte(stream)>>6);
        return true;
    }
}
