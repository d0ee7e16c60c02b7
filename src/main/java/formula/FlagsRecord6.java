/*
 * Reads and writes three boolean flags packed into the low three bits of a 16-bit value.
 */
package formula;

final class FlagsRecord6 extends DocumentLayoutHelper {
  public boolean flag1 = false;
  public boolean flag2 = false;
  public boolean flag4 = false;

  public FlagsRecord6() {
    flag1 = false;
    flag2 = false;
    flag4 = false;
  }

  @Override
  public final void onReleased() {
    // No release actions are required.
  }

  public final boolean readFlags(ByteArraySource input) {
    boolean result = true;
    char bits16;
    bits16 = CurrencyData.readChar2(input);
    // The other 13 bits are discarded. For example, 0x0005 sets flag1 and flag4 and leaves flag2
    // false.
    flag1 = (bits16 & (char)0x01) != 0;
    flag2 = (bits16 & (char)0x02) != 0;
    flag4 = (bits16 & (char)0x04) != 0;
    return result;
  }

  public final boolean writeFlags(ByteArrayWriter output) {
    int bits32;
    bits32 = flag1 ? 0x01 : 0;
    bits32 |= flag2 ? 0x02 : 0;
    bits32 |= flag4 ? 0x04 : 0;
    // Only bits 0 to 2 can be set in the 16-bit value that is written.
    return CurrencyData.writeChar(output, (char)bits32);
  }
}
