package formula;

final class SlideListEntry extends LineStyle {
  private int slideId = 0;
  private int layoutId = 0;
  private int flags = 0;

  public SlideListEntry() {
    super((byte)0, '\u0000', (char)RecordTypes.RT_SlideListEntry10Atom.code);

    slideId = 0;
    layoutId = 0;
    flags = 0;
  }

  @Override
  public final void onReleased() {
    // No release actions are required.
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    boolean result = true;
    slideId = CurrencyData.readInt(input);
    layoutId = CurrencyData.readInt(input);
    flags = CurrencyData.readInt(input);
    return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    boolean result = CurrencyData.writeInt(output, slideId);
    result = result && CurrencyData.writeInt(output, layoutId);
    result = result && CurrencyData.writeInt(output, flags);
    return result;
  }
}
