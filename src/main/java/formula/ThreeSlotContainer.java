/*
 * Reads a base record, three int pairs, four flags, a child list, a byte triple and a block of
 * ints that holds two offset and length spans. It then seeks to each span, measured from the
 * record start, and joins both spans into one byte array. A failed base read leaves the pairs and
 * sub-records unread, but the int block is still consumed. size3 reports where the second span
 * ends, not a sum of field sizes.
 */
package formula;

public final class ThreeSlotContainer extends BaseRecord {
    private ValueList entries = null;
    private ChildList header = null;
    private ByteTripleRecord footer = null;
    public int flagOne = 0;
    public int flagTwo = 0;
    public int flagThree = 0;
    public int flagFour = 0;
    public int offsetOne = 0;
    public int lengthOne = 0;
    public int offsetTwo = 0;
    public int lengthTwo = 0;
    public byte[] bytes = null;

    @Override
    public final void onReleased() {
        CurrencyData.clearEntries(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.footer != null) {
            this.footer.release();
            this.footer = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean flag;
        // The start is captured before the base read because both span offsets are measured from
        // it.
        final int start = reader.position();
        boolean ok = true;
        final boolean ok2 = super.read(reader);
        // Three entries are always added, even after a failed base read, so the list keeps a fixed
        // shape. ok ends up equal to the base read result.
        for (int i = 0; i < 3; ++i) {
            final IntPairRecord entry = new IntPairRecord();
            if (ok2) {
                entry.read(reader);
                ok = true;
            } else {
                ok = false;
            }
            CurrencyData.addEntry(this.entries, entry, false);
        }
        this.flagOne = CurrencyData.readInt32(reader);
        this.flagTwo = CurrencyData.readInt32(reader);
        this.flagThree = CurrencyData.readInt32(reader);
        this.flagFour = CurrencyData.readInt32(reader);
        if (ok2) {
            this.header.read(reader);
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            this.footer.read(reader);
        } else {
            ok = false;
        }
        // Of the eleven ints read from here, only the four span fields are kept; the others are
        // read only to move past them.
        CurrencyData.readInt32(reader);
        this.offsetOne = CurrencyData.readInt32(reader);
        this.lengthOne = CurrencyData.readInt32(reader);
        this.offsetTwo = CurrencyData.readInt32(reader);
        this.lengthTwo = CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);

        // Before allocating and seeking, every span value must be non-negative and no sum may
        // overflow. Example: start 100, spans 40 with length 10 and 60 with length 5 read bytes
        // 140 to 149 and 160 to 164 into a 15-byte array.
        if (isValidSpan(start, this.offsetOne, this.lengthOne, this.offsetTwo, this.lengthTwo)) {
            this.bytes = new byte[this.lengthOne + this.lengthTwo];
            // After the span reads, the reader sits at the end of the second span, not after the
            // int block.
            reader.seek(this.offsetOne + start);
            CurrencyData.readBytes(reader, this.bytes, 0, this.lengthOne, true);
            reader.seek(this.offsetTwo + start);
            CurrencyData.readBytes(reader, this.bytes, this.lengthOne, this.lengthTwo, true);
        } else {
            this.bytes = new byte[0];
            ok = false;
        }
        return ok;
    }

    /**
     * Checks that every value is non-negative and that lengthOne + lengthTwo and each offset +
     * start stay within Integer.MAX_VALUE. The checks are written as subtractions so the check
     * itself cannot overflow.
     */
    private static boolean isValidSpan(final int start, final int offsetOne, final int lengthOne,
            final int offsetTwo, final int lengthTwo) {
        return start >= 0 && offsetOne >= 0 && lengthOne >= 0 && offsetTwo >= 0 && lengthTwo >= 0
                && lengthOne <= Integer.MAX_VALUE - lengthTwo
                && offsetOne <= Integer.MAX_VALUE - start
                && offsetTwo <= Integer.MAX_VALUE - start;
    }

    @Override
    public final int size3() {
        // The base size is computed but discarded. Example: offsetTwo 60 and lengthTwo 5 give 65.
        super.size3();
        return this.offsetTwo + this.lengthTwo;
    }

    public ThreeSlotContainer() {
        super();
        this.entries = CurrencyData.newDefault();
        this.header = new ChildList();
        this.footer = new ByteTripleRecord();
    }
}
