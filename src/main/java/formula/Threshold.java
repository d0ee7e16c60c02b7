/*
 * Holds an integer kind and a double value, read and written in that order as an int followed by a
 * double.
 */
package formula;

final class Threshold extends DocumentLayoutHelper
{
    public int kind;
    public double value;

    public Threshold(int kind, double value)
    {
        this.kind = 0;
        this.value = 0.0;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void onReleased()
    {
    }

    public final boolean read(DataReader reader)
    {
        this.kind = CurrencyData.readInt(reader);
        this.value = CurrencyData.readDouble(reader);
        return true;
    }

    public final boolean write(BinaryOutput writer)
    {
        // If writing the kind fails, the value is not written and false is returned.
        return (CurrencyData.writeInt(writer, this.kind) ? 1 : 0) != 0 && CurrencyData.writeDouble(writer, this.value);
    }
}
