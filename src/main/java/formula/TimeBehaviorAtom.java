/*
 * Holds a behavior atom: a flag word with two meaningful bits followed by three integers, 16 body
 * bytes in all.
 */
package formula;

final class TimeBehaviorAtom extends LineStyle
{
    private boolean flagOne;
    private boolean flagTwo;
    private int valueOne;
    private int valueTwo;
    private int valueThree;

    public TimeBehaviorAtom()
    {
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TimeBehavior.code);
        flagOne = false;
        flagTwo = false;
        valueOne = 0;
        valueTwo = 0;
        valueThree = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        int fl = CurrencyData.readInt(dic);
        flagOne = (fl & 0x1) != 0;
        // Only bits 0x1 and 0x4 are kept. For example, 0x5 sets both flags, while bit 0x2 is not
        // stored and is written back as zero.
        flagTwo = (fl & 0x4) != 0;
        valueOne = CurrencyData.readInt(dic);
        valueTwo = CurrencyData.readInt(dic);
        valueThree = CurrencyData.readInt(dic);
        return true;
    }

    @Override
    public final int getCount()
    {
        return super.getCount() + 4 + 4 + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean b = true;
        // Writes the flag word from the same two bits that readBody tested, then the three values
        // in read order.
        int fl = (flagOne ? 1 : 0) | (flagTwo ? 0x4 : 0);
        b = b && CurrencyData.writeInt32(out, fl);
        b = b && CurrencyData.writeInt32(out, valueOne);
        b = b && CurrencyData.writeInt32(out, valueTwo);
        b = b && CurrencyData.writeInt32(out, valueThree);
        return b;
    }
}
