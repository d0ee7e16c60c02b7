/*
 * Reads and writes a condition record whose criterion is either a low/high range pair or a single
 * integer, chosen by a stored flag or by the caller. read skips fixed gaps around its fields.
 * writeTo emits the criterion, the flag as a char, a zero int, the length and another zero int,
 * skipping later writes after the first failure.
 */
package formula;

public final class ConditionRecord extends LookupEntry {
    public DocumentLayoutHelper entry;
    public boolean flag;
    public int length;

    public ConditionRecord() {
        entry = null;
        flag = false;
        length = 0;
    }

    @Override
    public final void onReleased() {
        if (entry != null) {
            entry.release();
            entry = null;
        }
    }

    /**
     * forceRange selects the range form even when the flag is 0. Either criterion consumes 8
     * bytes: two ints for a range, or one int plus 4 skipped bytes. Always returns true.
     */
    public final boolean read(ByteArraySource src, boolean forceRange) {
        src.skip(8);

        int raw = CurrencyData.readCharValue(src);
        // Any nonzero char counts as set.
        flag = raw != 0;

        src.skip(10);

        if (flag || forceRange) {
            entry = new RangeCriterion();
            ((RangeCriterion)entry).read(src);
        } else {
            entry = new IntCriterion();
            ((IntCriterion)entry).read(src);
        }

        src.skip(2);
        src.skip(4);

        length = CurrencyData.readIntValue(src);
        src.skip(4);

        return true;
    }

    @Override
    public final boolean writeTo(ByteArrayWriter out) {
        boolean entryOk = false;

        // Any entry that is not a RangeCriterion is cast to IntCriterion, so entry must be one of
        // the two, set by read or directly, before writing.
        if (entry instanceof RangeCriterion) {
            if (((RangeCriterion)entry).write(out)) {
                entryOk = true;
            } else {
                entryOk = false;
            }
        } else {
            if (((IntCriterion)entry).write(out)) {
                entryOk = true;
            } else {
                entryOk = false;
            }
        }

        if (entryOk && CurrencyData.writeChar(out, (char)(flag ? 1 : 0))) {
            entryOk = true;
        } else {
            entryOk = false;
        }

        if (entryOk && CurrencyData.writeInt32(out, 0)) {
            entryOk = true;
        } else {
            entryOk = false;
        }

        if (entryOk && CurrencyData.writeInt32(out, length)) {
            entryOk = true;
        } else {
            entryOk = false;
        }

        if (entryOk && CurrencyData.writeInt32(out, 0)) {
            entryOk = true;
        } else {
            entryOk = false;
        }

        return entryOk;
    }
}
