/*
 * Holds eight character-style flags. Six are unpacked from one byte and packed back into one, one
 * comes from onFlag and one from onReversed. attachTo copies all eight from another instance, and
 * canAttach requires all eight to match on top of the base class check.
 */
package formula;

final class CellStyleFlags extends CellProperties {


  private boolean flash = false;
  private boolean strike = false;
  private boolean sup = false;
  private boolean sub = false;
  private boolean caps = false;
  private boolean smallCaps = false;
  public boolean   outlined = false;
  private boolean   shaded = false;


  public CellStyleFlags() {
    this.flash = false;
    this.strike = false;
    this.sup = false;
    this.sub = false;
    this.caps = false;
    this.smallCaps = false;
    this.outlined = false;
    this.shaded = false;
  } // CellStyleFlags


  @Override
  public final void onReleased() {

  } // onReleased


  @Override
  public final void onByte(byte b) {
    // Bits 0x01 and 0x02 are ignored. For b = 0x48 only strike (0x08) and caps (0x40) are set.
    // Every flag is overwritten, so earlier values do not survive.
    this.flash = (b & 0x04) != 0;
    this.strike = (b & 0x08) != 0;
    this.sup = (b & 0x10) != 0;
    this.sub = (b & 0x20) != 0;
    this.caps = (b & 0x40) != 0;
    // (byte)0x80 widens to a negative int, but b widens the same way, so the test is true exactly
    // when bit 7 of b is set.
    this.smallCaps = (b & (byte) 0x80) != 0;
  } // onByte


  @Override
  public final void onFlag(boolean enabled) {
    this.outlined = enabled;
  } // onFlag


  @Override
  public final void onReversed(boolean reversed) {
    this.shaded = reversed;
  } // onReversed


  //---------------------------------------------------------------------------

  @Override
  public final byte createHandler() {
    // The inverse of onByte: packing after onByte(0x48) gives 0x48 again, and the low two bits
    // always come back as zero.
    byte b = (byte) 0;
    b |= this.flash ? (byte) 4 : (byte)0;
    b |= this.strike ? (byte) 8 : (byte)0;
    b |= this.sup ? (byte) 16 : (byte)0;
    b |= this.sub ? (byte) 32 : (byte)0;
    b |= this.caps ? (byte) 64 : (byte)0;
    b |= this.smallCaps ? (byte) 0x80 : (byte)0;
    return b;
  } // createHandler


  //-- Implementation CellProperties ------------------------------------------

  @Override
  public final boolean isBracketed() {
    return this.outlined;
  } // isBracketed


  @Override
  public final boolean isWrapped() {
    return this.shaded;
  } // isWrapped


  @Override
  public final TextNode createCopy() {
    // Returns a fresh instance with every flag false; its flags are filled in only if attachTo is
    // later called with a CellStyleFlags source.
    CellStyleFlags copy = new CellStyleFlags();
    return copy;
  } // createCopy


  @Override
  public final void attachTo(TextNode source) {
    super.attachTo(source);

    if (source instanceof CellStyleFlags) {
      CellStyleFlags source2 = (CellStyleFlags)source;
      this.flash = source2.flash;
      this.strike = source2.strike;
      this.sup = source2.sup;
      this.sub = source2.sub;
      this.caps = source2.caps;
      this.smallCaps = source2.smallCaps;
      this.outlined = source2.outlined;
      this.shaded = source2.shaded;
    }
  } // attachTo


  @Override
  public final boolean canAttach(TextNode other) {
    boolean can_attach = super.canAttach(other);
    CellStyleFlags source = (CellStyleFlags)other;
    can_attach &= this.flash == source.flash;
    can_attach &= this.strike == source.strike;
    can_attach &= this.sup == source.sup;
    can_attach &= this.sub == source.sub;
    can_attach &= this.caps == source.caps;
    can_attach &= this.smallCaps == source.smallCaps;
    can_attach &= this.outlined == source.outlined;
    can_attach &= this.shaded == source.shaded;
    return can_attach;
  } // canAttach


} // class CellStyleFlags
