/*
 * Packs a 30-bit value and a scaled flag into one int, with rawValue in bits 0 to 29 and the flag
 * in bit 30. When scaled, rawValue holds twice the logical value: setLogicalValue(5) stores 10,
 * and getLogicalValue halves it back to 5, rounding an odd raw value down.
 */
package formula;

public final class TaggedIndex extends DocumentLayoutHelper {
    public int rawValue;
    public boolean scaled;

    public TaggedIndex() {
        rawValue = 0;
        scaled = false;
    }

    public final int encode() {
        // Bits above 29 are dropped; for example, a scaled logical value of 2^29 becomes 2^30 and
        // encodes as 0.
        int v = rawValue & 1073741823;
        if (scaled) {
            v |= 1073741824;
        }
        return v;
    }

    public final void decode(int packed) {
        rawValue = packed & 1073741823;
        scaled = (packed & 1073741824) != 0;
    }

    public final int getLogicalValue() {
        int v = rawValue;
        if (scaled) {
            v /= 2;
        }
        return v;
    }

    public final void setLogicalValue(int logical) {
        rawValue = logical;
        if (scaled) {
            rawValue <<= 1;
        }
    }
}
