/*
 * Plain holder of character codes, a flag, an offset array with its count, and two byte arrays.
 * The constructor zeroes every field, and onReleased drops the three array references.
 */
package formula;

public final class RecordState extends DocumentLayoutHelper {
public char kindA;
public char kindB;
public boolean enabled;
public char codeD;
public char codeE;
public char codeF;
public char codeG;
public char codeH;
public char codeI;
public int[] offsets;
public int offsetCount;
public byte[] dataA;
public int dataCount;
public byte[] dataB;
public RecordState() { this.kindA = 0; this.kindB = 0; this.enabled = false; this.codeD = 0; this.codeE = 0; this.codeF = 0; this.codeG = 0; this.codeH = 0; this.codeI = 0; this.offsets = null; this.offsetCount = 0; this.dataA = null; this.dataCount = 0; this.dataB = null; }
@Override
public final void onReleased() { this.offsets = null; this.dataA = null; this.dataB = null; }
}
