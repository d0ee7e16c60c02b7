/*
 * Reads a base record, a discarded int, two flags, a child list and a byte triple. It then reads
 * an int block with two offset and length spans, two more flags and several discarded ints.
 * Finally it seeks to each span, measured from the record start, and joins both spans into one
 * byte array. The sub-records are read only after a successful base read, while the int block is
 * always consumed. size3 reports where the second span ends.
 */
package formula;

public final class TwoBlockAtom extends QuadIntRecord {
    private ChildList header = null;
    private ByteTripleRecord body = null;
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
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.body != null) {
            this.body.release();
            this.body = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok2;
        boolean ok = true;
        // The start is captured before the base read because both span offsets are measured from
        // it.
        final int start = reader.position();
        final boolean ok3 = super.read(reader);
        CurrencyData.readInt32(reader);
        this.flagOne = CurrencyData.readInt32(reader);
        this.flagTwo = CurrencyData.readInt32(reader);
        // The byte triple is read only if the child list was read, and a skipped triple makes the
        // result false.
        if (ok3) {
            this.header.read(reader);
            ok2 = true;
        } else {
            ok2 = false;
        }
        if (ok2) {
            this.body.read(reader);
        } else {
            ok = false;
        }
        CurrencyData.readInt32(reader);
        this.offsetOne = CurrencyData.readInt32(reader);
        this.lengthOne = CurrencyData.readInt32(reader);
        this.offsetTwo = CurrencyData.readInt32(reader);
        this.lengthTwo = CurrencyData.readInt32(reader);
        // These two ints are kept in locals and stored into flagThree and flagFour only after the
        // span bytes are read. The five ints after them are read only to move past them.
        final int third = CurrencyData.readInt32(reader);
        final int fourth = CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);

        // Before allocating and seeking, every span value must be non-negative and no sum may
        // overflow. Example: start 0, spans 20 with length 4 and 30 with length 6 read bytes 20 to
        // 23 and 30 to 35 into a 10-byte array. The reader then sits at 36.
        if (isValidSpan(start, this.offsetOne, this.lengthOne, this.offsetTwo, this.lengthTwo)) {
            this.bytes = new byte[this.lengthOne + this.lengthTwo];
            reader.seek(this.offsetOne + start);
            CurrencyData.readBytes(reader, this.bytes, 0, this.lengthOne, true);
            reader.seek(this.offsetTwo + start);
            CurrencyData.readBytes(reader, this.bytes, this.lengthOne, this.lengthTwo, true);
        } else {
            this.bytes = new byte[0];
            ok = false;
        }
        this.flagThree = third;
        this.flagFour = fourth;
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
        // The base size is computed but discarded. Example: offsetTwo 30 and lengthTwo 6 give 36.
        super.size3();
        return this.offsetTwo + this.lengthTwo;
    }

    public TwoBlockAtom() {
        super();
        this.header = new ChildList();
        this.body = new ByteTripleRecord();
    }
}
