package formula;

final class SlideFlags10Atom extends LineStyle {
  private boolean flag1 = false;
  private boolean flag2 = false;

  public SlideFlags10Atom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_SlideFlags10Atom.code);

    flag1 = false;
    flag2 = false;
  }

  @Override
  public final void onReleased() {
    // No release actions are required.
  }

  @Override
  public final boolean accepts(ByteArraySource input, IdCounter counter) {
    boolean result = true;
    int bits32;
    bits32 = CurrencyData.readInt(input);
    flag1 = (bits32 & 1) != 0;
    flag2 = (bits32 & 2) != 0;
    return result;
  }

  @Override
  public final boolean allowsDrop(ByteArrayWriter output, IdCounter counter) {
    int bits32;
    bits32 = flag1 ? 1 : 0;
    bits32 |= flag2 ? 2 : 0;
    return CurrencyData.writeInt(output, bits32);
  }
}
