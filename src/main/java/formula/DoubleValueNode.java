package formula;

/**
 * Number packed into a 32-bit value.
 *
 * When bit 1 is set, the upper 30 bits hold an integer; otherwise
 * the upper 30 bits are the high bits of a double. When bit 0 is
 * set, the value is divided by 100.
 */
final class DoubleValueNode extends DocumentLayoutHelper {

    /** Packed value (2 flag bits + 30 value bits). */
    private int flags = 0;

    public DoubleValueNode() {
        // 2 sets the integer-encoding bit with value 0, so a new node reads as 0.0.
        flags = 2;
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    /** The actual double value. */
    public final double getValue() {
        double value;
        // For example, flags 0x1E give 30 >> 2 = 7, and flags 0x1F give 7 / 100 = 0.07. The
        // arithmetic shift keeps negative integers negative.
        if ((flags & 2) != 0) {
            // Integer encoding: value is flags >> 2.
            value = flags >> 2;
        } else {
            // Double encoding: the upper 30 bits are the high bits of the double.
            value = Double.longBitsToDouble(((long) (flags & ~3)) << 32);
        }
        if ((flags & 1) != 0) {
            // Divide by 100.
            value /= 100.0;
        }
        return value;
    }

    /** Copy the packed value from another node. */
    public final void copyFrom(DoubleValueNode other) {
        // Copies the packed bits, including both flag bits.
        flags = other.flags;
    }

    public final boolean readFrom(DataReader is) {
        flags = CurrencyData.readInt32(is);
        return true;
    }

    public final boolean writeTo(BinaryOutput os) {
        return CurrencyData.writeIntValue(os, flags);
    }
}
