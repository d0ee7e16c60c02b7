/*
 * Leaf condition record with four ints: an owner type decoded by TimeOwnerType.fromValue, two
 * indexes and a value. Its body adds 16 to the base count, 4 for each int.
 */
package formula;

final class TimeConditionBehavior extends LineStyle {
    public TimeConditionBehavior() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_TimeCondition.code);
        this.targetType = TimeOwnerType.TL_TOT_None;
        this.primaryIndex = 0;
        this.secondaryIndex = 0;
        this.value = 0;
        this.targetType = TimeOwnerType.TL_TOT_None;
        this.primaryIndex = 0;
        this.secondaryIndex = 0;
        this.value = 0;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Fields are owner type, two ints, then value. writeBody writes them in the same order.
     * Always returns true.
     */
    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        this.targetType = TimeOwnerType.fromValue(CurrencyData.readInt(byteArraySource));
        this.primaryIndex = CurrencyData.readInt(byteArraySource);
        this.secondaryIndex = CurrencyData.readInt(byteArraySource);
        this.value = CurrencyData.readInt(byteArraySource);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // Each write runs only if the previous one succeeded, in the same order that readBody
        // reads.
        return CurrencyData.writeInt(byteArrayWriter, this.targetType.value) && CurrencyData.writeInt(byteArrayWriter, this.primaryIndex) && CurrencyData.writeInt(byteArrayWriter, this.secondaryIndex) && CurrencyData.writeInt(byteArrayWriter, this.value);
    }

    /**
     * The condition container checks this value right after reading to decide whether an extra
     * record follows.
     */
    public TimeOwnerType targetType;
    private int primaryIndex;
    private int secondaryIndex;
    public int value;
}
