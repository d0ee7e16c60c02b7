/*
 * Leaf record with five ints: start delay, end delay, repeat count, iterate count and a flags int.
 * The flag bits 1, 2, 4 and 8 set reverse, autoReverseIterate, accumulateIterate and
 * additiveIterate. The body adds 20 to the base count, 4 for each int.
 */
package formula;

final class TimeIterateBehavior extends LineStyle {
    public TimeIterateBehavior() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_TimeIterateData.code);
        this.startDelay = 0;
        this.endDelay = 0;
        this.repeatCount = 0;
        this.iterateCount = 0;
        this.reverse = false;
        this.autoReverseIterate = false;
        this.accumulateIterate = false;
        this.additiveIterate = false;
        this.startDelay = 0;
        this.endDelay = 0;
        this.repeatCount = 0;
        this.iterateCount = 0;
        this.reverse = false;
        this.autoReverseIterate = false;
        this.accumulateIterate = false;
        this.additiveIterate = false;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        // The read order must match the write order in writeBody field for field.
        this.startDelay = CurrencyData.readInt(byteArraySource);
        this.endDelay = CurrencyData.readInt(byteArraySource);
        this.repeatCount = CurrencyData.readInt(byteArraySource);
        this.iterateCount = CurrencyData.readInt(byteArraySource);
        // Example: 6 sets autoReverseIterate and accumulateIterate only, and higher bits are
        // dropped.
        int readInt = CurrencyData.readInt(byteArraySource);
        this.reverse = (readInt & 1) != 0;
        this.autoReverseIterate = (readInt & 2) != 0;
        this.accumulateIterate = (readInt & 4) != 0;
        this.additiveIterate = (readInt & 8) != 0;
        // Returns true whatever values were read.
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 4 + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // Writes in the same order and with the same bits as readBody. The first failed write stops
        // the rest.
        return CurrencyData.writeInt(byteArrayWriter, this.startDelay) && CurrencyData.writeInt(byteArrayWriter, this.endDelay) && CurrencyData.writeInt(byteArrayWriter, this.repeatCount) && CurrencyData.writeInt(byteArrayWriter, this.iterateCount) && CurrencyData.writeInt(byteArrayWriter, (this.reverse ? 1 : 0) | ((this.autoReverseIterate ? 2 : 0) | (this.accumulateIterate ? 4 : 0)) | (this.additiveIterate ? 8 : 0));
    }

    private int startDelay;
    private int endDelay;
    private int repeatCount;
    private int iterateCount;
    private boolean reverse;
    private boolean autoReverseIterate;
    private boolean accumulateIterate;
    private boolean additiveIterate;
}
