package formula;

final class RecordAccumulator extends DocumentLayoutHelper {
    private FlagsRecord5 accumulator = null;

    public RecordAccumulator() {
        accumulator = new FlagsRecord5();
    }

    // Required overrides.
    @Override
    public final void onReleased() {
        if (accumulator != null) {
            accumulator.release();
            accumulator = null;
        }
    }

    public final boolean read(ByteArraySource bas) {
        boolean bRet = true;

        // The read result is reported to the caller.
        bRet = accumulator.read(bas);

        return bRet;
    }

    public final boolean write(ByteArrayWriter bw) {
        boolean bRet = true;

        // Only the write result is reported, as with read.
        bRet = accumulator.write(bw);

        return bRet;
    }

}
