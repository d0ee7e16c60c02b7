/*
 * Reads and writes a wrapped record exactly as the parent does, plus four trailing bytes: reading
 * skips them, and writing fills them with a zero int.
 */
package formula;

final class PaddedRecord extends WrapperNode {
    public PaddedRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readContents(ByteArraySource recordInput, IdCounter recordContext) {
        boolean readContents = super.readContents(recordInput, recordContext);
        if (readContents) {
            // The skip happens only after the parent read succeeds, so a failed read leaves the
            // position where the parent stopped.
            recordInput.skip(4);
        }
        return readContents;
    }

    @Override
    public final boolean writeContents(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean writeContents = super.writeContents(byteArrayWriter, recordContext);
        // Those four bytes are written as a zero int.
        if (writeContents) {
            return writeContents && CurrencyData.writeInt32(byteArrayWriter, 0);
        } else {
            return writeContents;
        }
    }
}
