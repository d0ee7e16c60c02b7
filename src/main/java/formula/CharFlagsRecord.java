/*
 * Splits a 16-bit value into a 14-bit number and two flag bits on read and packs them back on
 * write, so readFlags and writeFlags are inverses; for example 0xC005 reads as value 5 with both
 * flags set.
 */
package formula;

final class CharFlagsRecord extends DocumentLayoutHelper {
  public char     value      = 0;
  public boolean  flagBit14  = false;
  public boolean  flagBit15  = false;

  public CharFlagsRecord() {
    value = 0;
    flagBit14 = false;
    flagBit15 = false;
  }

  public final boolean readFlags(ByteArraySource stream) {
    char data = CurrencyData.readUInt16(stream);
    value = (char) (data & 0x3fff /* unset both bits */);
    flagBit14 = ((data & 0x4000) != 0);
    flagBit15 = ((data & 0x8000) != 0);
    return true;
  }

  public final boolean writeFlags(ByteArrayWriter stream) {
    int flagValue =
        ((value & 0x3fff /* unset both bits */
        | ((flagBit14) ?
            0x4000
            : 0)) | ((flagBit15) ?
            0x8000
            : 0));
    return CurrencyData.writeUInt16(stream, (char) flagValue);
  }
}
