/*
 * Holds one animate-behavior atom: an integer value, six flag bits and a value type, read and
 * written as three 4-byte integers in that order.
 */
package formula;

final class TimeAnimateBehaviorAtom extends LineStyle
{
    private int value;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;
    private boolean flagSix;
    private TabValueType type;

    public TimeAnimateBehaviorAtom()
    {
        // These defaults stand until readBody runs, and the type starts as a number.
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TimeAnimateBehavior.code);
        value = 0;
        flagOne = false;
        flagTwo = false;
        flagThree = false;
        flagFour = false;
        flagFive = false;
        flagSix = false;
        type = TabValueType.TL_TABVT_Number;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        value = CurrencyData.readInt(dic);
        // Only bits 0x1 to 0x20 are kept. For example, 0x21 sets flagOne and flagSix, and any
        // higher bits are dropped on write.
        int fl = CurrencyData.readInt(dic);
        flagOne = (fl & 0x1) != 0;
        flagTwo = (fl & 0x2) != 0;
        flagThree = (fl & 0x4) != 0;
        flagFour = (fl & 0x8) != 0;
        flagFive = (fl & 0x10) != 0;
        flagSix = (fl & 0x20) != 0;
        type = TabValueType.fromValue(CurrencyData.readInt32(dic));
        return true;
    }

    @Override
    public final int getCount()
    {
        // Three 4-byte fields follow whatever size the base class counts.
        return super.getCount() + 4 + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        boolean b = CurrencyData.writeInt32(out, value);
        // Rebuilds the bit field from the six flags, using the same bits that readBody tested.
        int fl = (flagOne ? 1 : 0) | (flagTwo ? 0x2 : 0) | (flagThree ? 0x4 : 0) |
                (flagFour ? 0x8 : 0) | (flagFive ? 0x10 : 0) | (flagSix ? 0x20 : 0);
        b = b && CurrencyData.writeInt32(out, fl);
        b = b && CurrencyData.writeInt32(out, type.value);
        return b;
    }
}
