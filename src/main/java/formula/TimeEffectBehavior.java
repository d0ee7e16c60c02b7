/*
 * Leaf effect record made of a flags int and a duration int. The flags use bits 1, 2, 4 and 8 for
 * autoReverse, repeatable, accumulate and restart. The body adds 8 to the base count.
 */
package formula;

final class TimeEffectBehavior extends LineStyle {
    public TimeEffectBehavior() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_TimeEffectBehavior.code);
        this.autoReverse = false;
        this.repeatable = false;
        this.accumulate = false;
        this.restart = false;
        this.duration = 0;
        this.autoReverse = false;
        this.repeatable = false;
        this.accumulate = false;
        this.restart = false;
        this.duration = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        // Example: 9 sets autoReverse and restart only, and bits above 8 are dropped.
        int readInt = CurrencyData.readInt(byteArraySource);
        this.autoReverse = (readInt & 1) != 0;
        this.repeatable = (readInt & 2) != 0;
        this.accumulate = (readInt & 4) != 0;
        this.restart = (readInt & 8) != 0;
        this.duration = CurrencyData.readInt(byteArraySource);
        // Returns true whatever values were read.
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // Rebuilds the flags with the same bit values that readBody uses, so 9 writes back as 9.
        // The duration is written only if the flags write succeeded.
        return CurrencyData.writeInt(byteArrayWriter, (this.autoReverse ? 1 : 0) | ((this.repeatable ? 2 : 0) | (this.accumulate ? 4 : 0)) | (this.restart ? 8 : 0)) && CurrencyData.writeInt(byteArrayWriter, this.duration);
    }

    private boolean autoReverse;
    private boolean repeatable;
    private boolean accumulate;
    private boolean restart;
    private int duration;
}
