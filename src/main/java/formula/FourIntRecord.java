/*
 * Holds four 32-bit integers that are read and written in the same order, 16 bytes in all, which
 * is the fixed size ArrayContainer adds in getBodySize.
 */
package formula;

final class FourIntRecord extends DocumentLayoutHelper {
  public int left = 0;
  public int top = 0;
  public int right = 0;
  public int bottom = 0;

  public FourIntRecord() {
    left = 0;
    top = 0;
    right = 0;
    bottom = 0;
  }

  public final boolean readFields(ByteArraySource stream) {
    boolean allPass = true;
    // left is read with readUInt32 but written with writeInt32, and it occupies the same 4 bytes
    // as the other fields.
    this.left = CurrencyData.readUInt32(stream);
    top = CurrencyData.readInt32(stream);
    right = CurrencyData.readInt32(stream);
    bottom = CurrencyData.readInt32(stream);
    return allPass;
  }

  public final boolean validateFields(ByteArrayWriter stream) {
    boolean allPass = true;
    // validateFields performs the writes; after the first failure, && skips the rest and false is
    // returned.
    if (allPass && CurrencyData.writeInt32(stream, this.left)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeInt32(stream, top)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeInt32(stream, right)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeInt32(stream, bottom)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }
}
