/*
 * Holds five flags packed into one int: hidden 1, locked 2, visible 4, reversed 8 and looped 16.
 * readFlags and writeFlags are plain methods rather than record overrides, so the caller decides
 * where the int sits in the stream.
 */
package formula;

final class TimeFlagsBehavior extends DocumentLayoutHelper {
    public TimeFlagsBehavior() {
        this.reversed = false;
        this.looped = false;
        this.hidden = false;
        this.locked = false;
        this.visible = false;
        this.reversed = false;
        this.looped = false;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean readFlags(ByteArraySource byteArraySource) {
        // Example: 21 sets hidden, visible and looped, and higher bits are dropped.
        int readInt = CurrencyData.readInt(byteArraySource);
        this.hidden = (readInt & 1) != 0;
        this.locked = (readInt & 2) != 0;
        this.visible = (readInt & 4) != 0;
        this.reversed = (readInt & 8) != 0;
        this.looped = (readInt & 16) != 0;
        // Returns true whatever value was read.
        return true;
    }

    public final boolean writeFlags(ByteArrayWriter byteArrayWriter) {
        // Uses the same bit values as readFlags, so a read followed by a write keeps these five
        // bits.
        return CurrencyData.writeInt(byteArrayWriter, (this.hidden ? 1 : 0) | (this.locked ? 2 : 0) | (this.visible ? 4 : 0) | (this.reversed ? 8 : 0) | (this.looped ? 16 : 0));
    }

    public boolean hidden = false;
    public boolean locked;
    public boolean visible;
    private boolean reversed;
    private boolean looped;
}
