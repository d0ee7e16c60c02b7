package formula;

final class CStringAtom2 extends LineStyle {
  private char[] chars = null;
  private int length = 0;

  public CStringAtom2() {
    super((byte)0, '\u0001', (char)RecordTypes.RT_CString.code);

    chars = null;
    length = 0;
  }

  @Override
  public final void onReleased() {
    chars = null;
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    boolean result = true;
    if (style.length < 0) {
      length = 0;
      chars = new char[0];
      return false;
    }
    length = style.length / 2;
    chars = new char[length];
    CurrencyData.readChars(input, chars, length);
    return result;
  }

  @Override
  public final int getCount() {
    return super.getCount() + (length << 1);
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    return CurrencyData.writeChars(output, chars, 0, length);
  }
}
