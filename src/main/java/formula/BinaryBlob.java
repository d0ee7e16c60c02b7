/*
 * Parses a record whose body follows the FixedSizeRecord fields: two skipped ints, two lengths,
 * and then one byte payload that holds both parts back to back. size3 adds 16 bytes for the four
 * ints plus the combined payload length.
 */
package formula;

public final class BinaryBlob extends FixedSizeRecord {

  private int lengthA;
  private int lengthB;
  private byte[] payload;

  public BinaryBlob() {
    this.lengthA = 0;
    this.lengthB = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    this.lengthA = CurrencyData.readInt32(dataReader);
    this.lengthB = CurrencyData.readInt32(dataReader);
    // One array holds both parts; lengthA 10 and lengthB 6 give 16 bytes, and the second part
    // starts at index 10.
    this.payload = new byte[this.lengthA + this.lengthB];
    CurrencyData.readFully(dataReader, this.payload, 0, this.lengthA + this.lengthB, true);
    return success;
  }

  @Override public final int size3() {
    return super.size3() + 4 + 4 + 4 + 4 + (this.lengthA + this.lengthB);
  }
}
