/*
 * Leaf modifier record holding a start int and an end int. The body adds 8 to the base count for
 * the two ints.
 */
package formula;

final class TimeModifierBehavior extends LineStyle {
    public TimeModifierBehavior() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_TimeModifier.code);
        this.startValue = 0;
        this.endValue = 0;
        this.startValue = 0;
        this.endValue = 0;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Reads the start value and then the end value, and always returns true. writeBody writes
     * them in the same order.
     */
    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        this.startValue = CurrencyData.readInt(byteArraySource);
        this.endValue = CurrencyData.readInt(byteArraySource);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The end value is written only if the start value write succeeded.
        return CurrencyData.writeInt(byteArrayWriter, this.startValue) && CurrencyData.writeInt(byteArrayWriter, this.endValue);
    }

    private int startValue;
    private int endValue;
}
