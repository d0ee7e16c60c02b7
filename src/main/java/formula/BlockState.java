/*
 * Bundle of public working state: a Uuid, an 8-byte buffer, six char slots, ten int slots and a
 * 109-entry int table, all zeroed when constructed. Callers read and write the fields directly.
 * onReleased drops the buffer and the table and releases the Uuid, so none of the array or block
 * fields may be used after release.
 */
package formula;

final class BlockState extends DocumentLayoutHelper {
    public BlockState() {
        this.block = null;
        this.buffer = null;
        this.charA = (char) 0;
        this.charB = (char) 0;
        this.charC = (char) 0;
        this.charD = (char) 0;
        this.charE = (char) 0;
        this.charF = (char) 0;
        this.intA = 0;
        this.intB = 0;
        this.intC = 0;
        this.intD = 0;
        this.intE = 0;
        this.intF = 0;
        this.intG = 0;
        this.intH = 0;
        this.intI = 0;
        this.intJ = 0;
        this.table = null;
        this.block = new Uuid();
        this.buffer = new byte[8];
        // The buffer is exactly 8 bytes long, so code indexing it must stay within 0 to 7.
        ArrayUtils.clearBytes(this.buffer, 0, 8);
        this.charA = (char) 0;
        this.charB = (char) 0;
        this.charC = (char) 0;
        this.charD = (char) 0;
        this.charE = (char) 0;
        this.charF = (char) 0;
        this.intA = 0;
        this.intB = 0;
        this.intC = 0;
        this.intD = 0;
        this.intE = 0;
        this.intF = 0;
        this.intG = 0;
        this.intH = 0;
        this.intI = 0;
        this.intJ = 0;
        // The table has a fixed 109 entries, so indexes must stay within 0 to 108.
        this.table = new int[109];
        ArrayUtils.clearInts(this.table, 109);
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        this.buffer = null;
        // The null check means a second onReleased skips the Uuid, because the first call already
        // set the field to null.
        if (this.block != null) {
            this.block.release();
            this.block = null;
        }
        this.table = null;
    }
    public Uuid block;
    public byte[] buffer;
    public char charA;
    public char charB;
    public char charC;
    public char charD;
    public char charE;
    public char charF;
    public int intA;
    public int intB;
    public int intC;
    public int intD;
    public int intE;
    public int intF;
    public int intG;
    public int intH;
    public int intI;
    public int intJ;
    public int[] table;
}
