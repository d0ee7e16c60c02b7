/*
 * After the ChunkRecord fields, reads an IntPairRecord, then a ByteTripleRecord, and then skips
 * one int. The nested reads run only after a successful base read, and their own results do not
 * affect the return value. size3 adds 8 + 4 + 4 bytes.
 */
package formula;

public final class PairRecord2 extends ChunkRecord {

  private IntPairRecord fillPair;
  private ByteTripleRecord lineList;

  public PairRecord2() {
    this.fillPair = null;
    this.lineList = null;
    this.fillPair = new IntPairRecord();
    this.lineList = new ByteTripleRecord();
  }

  @Override public final void onReleased() {
    if (this.fillPair != null) {
      this.fillPair.release();
      this.fillPair = null;
    }
    if (this.lineList != null) {
      this.lineList.release();
      this.lineList = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean pairOk;

    success = super.read(dataReader);

    pairOk = false;
    if (success) {
      this.fillPair.read(dataReader);
      pairOk = true;
    }
    if (pairOk) {
      this.lineList.read(dataReader);
    }
    // This int is consumed even when the nested reads were skipped.
    CurrencyData.readInt32(dataReader);
    return pairOk;
  }

  @Override public final int size3() {
    return super.size3() + 8 + 4 + 4;
  }
}
