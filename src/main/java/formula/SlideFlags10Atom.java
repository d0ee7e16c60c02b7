/*
 * Reads and writes a 32-bit flag word that carries two booleans in bits 0 and 1.
 */
package formula;

final class SlideFlags10Atom extends LineStyle {
  private boolean preserveMaster = false;
  private boolean overrideMasterAnimation = false;

  public SlideFlags10Atom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_SlideFlags10Atom.code);

    preserveMaster = false;
    overrideMasterAnimation = false;
  }

  @Override
  public final void onReleased() {
    // No release actions are required.
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    boolean result = true;
    int flags;
    flags = CurrencyData.readInt(input);
    // Higher bits are discarded. For example, a flag word of 3 sets both fields, and a word of 4
    // sets neither.
    preserveMaster = (flags & 1) != 0;
    overrideMasterAnimation = (flags & 2) != 0;
    return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    int flags;
    flags = preserveMaster ? 1 : 0;
    flags |= overrideMasterAnimation ? 2 : 0;
    // The value written is always between 0 and 3.
    return CurrencyData.writeInt(output, flags);
  }
}
