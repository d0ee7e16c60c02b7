/*
 * Holds time node data: a 4-byte flag word whose bits announce which optional fields follow, then
 * a three-flag group, two chars, a short, a packed int of four bits plus a top flag, and an extra
 * integer record. read sets the presence flags and fills the fields in that order. getSize counts
 * from the flags, while write recomputes the flags from which fields are non-null. The init
 * methods set single fields together with their flags for building data in code.
 */
package formula;

final class TimeNodeData extends DocumentLayoutHelper
{
    /**
     * The presence flags mirror bits 0x1, 0x2, 0x4, 0x20, 0x40 and 0x200 of the flag word.
     */
    private boolean hasGroup;
    private boolean hasFirstChar;
    private boolean hasSecondChar;
    private boolean hasBytes;
    private boolean hasShorts;
    private boolean hasExtra;
    private ThreeFlagsRecord group;
    /**
     * Each optional value sits in a one-element array that stays null when the value is absent.
     */
    private char[] firstChars;
    private char[] secondChars;
    private short[] shortValues;
    private byte[] byteValues;
    private boolean[] flagValues;
    private IntArrayRecord3 extra;

    public TimeNodeData()
    {
        this.hasGroup = false;
        this.hasFirstChar = false;
        this.hasSecondChar = false;
        this.hasBytes = false;
        this.hasShorts = false;
        this.hasExtra = false;
        this.group = null;
        this.firstChars = null;
        this.secondChars = null;
        this.shortValues = null;
        this.byteValues = null;
        this.flagValues = null;
        this.extra = null;
    }

    @Override
    public final void onReleased()
    {
        if (group != null) {
            group.release();
            group = null;
        }
        firstChars = null;
        secondChars = null;
        shortValues = null;
        byteValues = null;
        flagValues = null;
        if (extra != null) {
            extra.release();
            extra = null;
        }
    }

    // The leading flag bits tell which optional fields follow.
    public final boolean read(ByteArraySource dic, DrawingState ds)
    {
        int l = CurrencyData.readInt(dic);
        hasGroup = (l & 1) != 0;
        hasFirstChar = (l & 0x2) != 0;
        hasSecondChar = (l & 0x4) != 0;
        hasBytes = (l & 0x20) != 0;
        hasShorts = (l & 0x40) != 0;
        hasExtra = (l & 0x200) != 0;
        // Fields are read in bit order, except that the short (0x40) comes before the packed int
        // (0x20), which matches the order write uses.
        if (hasGroup) {
            group = new ThreeFlagsRecord();
            group.read(dic);
        }
        if (hasFirstChar) {
            firstChars = new char[1];
            firstChars[0] = CurrencyData.readChar(dic);
        }
        if (hasSecondChar) {
            secondChars = new char[1];
            secondChars[0] = CurrencyData.readChar(dic);
        }
        if (hasShorts) {
            shortValues = new short[1];
            shortValues[0] = CurrencyData.readShort(dic);
        }
        if (hasBytes) {
            // For example, 0x80000003 gives byteValues[0] = 3 and flagValues[0] = true, and bits 4
            // to 30 are dropped.
            l = CurrencyData.readInt(dic);
            byteValues = new byte[1];
            byteValues[0] = (byte) (l & 0xF);
            flagValues = new boolean[1];
            flagValues[0] = (l & 0x80000000) != 0;
        }
        if (hasExtra) {
            extra = new IntArrayRecord3();
            extra.read(dic);
        }
        return true;
    }

    public final int getSize()
    {
        // Counts 4 bytes for the flag word, 2 each for the group, the chars and the short, 4 for
        // the packed int, and extra.size17() for the extra record. For example, the group plus the
        // short gives 8.
        int iSize = 4;
        if (hasGroup)
            iSize += 2;
        if (hasFirstChar)
            iSize += 2;
        if (hasSecondChar)
            iSize += 2;
        if (hasShorts)
            iSize += 2;
        if (hasBytes)
            iSize += 4;
        if (hasExtra)
            iSize += extra.size17();
        return iSize;
    }

    public final boolean write(ByteArrayWriter out, DrawingState ds)
    {
        boolean b = true;
        // Presence is taken from non-null fields, so clearing a field drops it from the output,
        // and the packed int needs both of its arrays.
        hasGroup = group != null;
        hasFirstChar = firstChars != null;
        hasSecondChar = secondChars != null;
        hasShorts = shortValues != null;
        hasBytes = byteValues != null && flagValues != null;
        hasExtra = extra != null;
        int fl = (hasGroup ? 1 : 0) | (hasFirstChar ? 0x2 : 0) | (hasSecondChar ? 0x4 : 0) |
                (hasBytes ? 0x20 : 0) | (hasShorts ? 0x40 : 0);
        if (hasExtra)
            fl |= 0x200;
        b = CurrencyData.writeInt32(out, fl) && b;
        if (hasGroup) {
            b = b && group.write(out);
        }
        if (hasFirstChar) {
            b = b && CurrencyData.writeChar(out, firstChars[0]);
        }
        if (hasSecondChar) {
            b = b && CurrencyData.writeChar(out, secondChars[0]);
        }
        if (hasShorts) {
            b = b && CurrencyData.writeShort(out, shortValues[0]);
        }
        if (hasBytes) {
            // Packs the low four bits and sets bit 31 from the flag, undoing the split that read
            // performed.
            int l = byteValues[0] & 0xF;
            if (flagValues[0])
                l |= 0x80000000;
            b = b && CurrencyData.writeInt32(out, l);
        }
        if (hasExtra) {
            b = b && extra.write(out);
        }
        return b;
    }

    public final void initGroup(boolean f1, boolean f2, boolean f3)
    {
        // The presence flag is set alongside the field so that getSize counts it.
        hasGroup = true;
        group = new ThreeFlagsRecord();
        group.firstBit = f1;
        group.secondBit = f2;
        group.thirdBit = f3;
    }

    /**
     * The short is cast to char unchanged, so negative values map to the upper half of the char
     * range.
     */
    public final void initFirstChar(short ch)
    {
        hasFirstChar = true;
        firstChars = new char[1];
        firstChars[0] = (char) ch;
    }

    public final void initSecondChar(short ch)
    {
        hasSecondChar = true;
        secondChars = new char[1];
        secondChars[0] = (char) ch;
    }
}
