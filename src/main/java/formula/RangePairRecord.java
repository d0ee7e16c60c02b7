/*
 * Pairs two IntPairRecord3 parts that are loaded and written in the fixed order left, then right;
 * onReleased frees both.
 */
package formula;

final class RangePairRecord extends DocumentLayoutHelper {
    public IntPairRecord3 leftPart = null;
    public IntPairRecord3 rightPart = null;

    public RangePairRecord() {
        this.leftPart = new IntPairRecord3();
        this.rightPart = new IntPairRecord3();
    }

    @Override
    public final void onReleased() {
        if (this.leftPart != null) {
            this.leftPart.release();
            this.leftPart = null;
        }
        if (this.rightPart != null) {
            this.rightPart.release();
            this.rightPart = null;
        }
    }

    /**
     * Loads the left part, then the right, from the same source, and reports success whatever load
     * does.
     */
    public final boolean read(ByteArraySource byteArraySource, DrawingState drawingState) {
        this.leftPart.load(byteArraySource);
        this.rightPart.load(byteArraySource);
        return true;
    }

    public final boolean write(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
        // Each part is written through verify. If the left part fails, the right part is not
        // attempted.
        return this.leftPart.verify(byteArrayWriter) && this.rightPart.verify(byteArrayWriter);
    }
}
