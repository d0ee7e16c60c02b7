/*
 * Working state for one stream entry. It holds a zeroed 64-byte name buffer, a flag, two bytes,
 * three bit counts that start at -1, an offset, two counts, a marker, a Uuid and two OffsetPairs.
 * StreamRecord owns one and writes the name into buffer. onReleased drops the buffer and releases
 * the three block objects.
 */
package formula;

final class StreamState extends DocumentLayoutHelper {
    public StreamState() {
        this.buffer = null;
        this.flag = (char) 0;
        this.lengthLow = (byte) 0;
        this.lengthHigh = (byte) 0;
        // All three bit counts start at -1, while every other number starts at 0.
        this.bitCount = -1;
        this.bitCountB = -1;
        this.bitCountC = -1;
        this.blockA = null;
        this.offset = 0;
        this.blockB = null;
        this.blockC = null;
        this.countA = 0;
        this.countB = 0;
        this.marker = (char) 0;
        // The buffer is always 64 bytes, which StreamRecord relies on when it decodes 64 bytes
        // from offset 0.
        this.buffer = new byte[64];
        ArrayUtils.clearBytes(this.buffer, 0, 64);
        this.flag = (char) 0;
        this.lengthLow = (byte) 0;
        this.lengthHigh = (byte) 0;
        this.bitCount = -1;
        this.bitCountB = -1;
        this.bitCountC = -1;
        this.offset = 0;
        this.countA = 0;
        this.countB = 0;
        this.marker = (char) 0;
        this.blockA = new Uuid();
        this.blockB = new OffsetPair();
        this.blockC = new OffsetPair();
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        this.buffer = null;
        // Each block is nulled after release, so a repeated onReleased skips blocks that are
        // already gone.
        if (this.blockA != null) {
            this.blockA.release();
            this.blockA = null;
        }
        if (this.blockB != null) {
            this.blockB.release();
            this.blockB = null;
        }
        if (this.blockC != null) {
            this.blockC.release();
            this.blockC = null;
        }
    }
    public byte[] buffer = null;
    public char flag;
    public byte lengthLow;
    public byte lengthHigh;
    public int bitCount;
    public int bitCountB;
    public int bitCountC;
    public Uuid blockA;
    public int offset;
    public OffsetPair blockB;
    public OffsetPair blockC;
    public int countA;
    public int countB;
    public char marker;
}
