/*
 * Function-call node that stores a type byte and a packed key with an absolute flag. It renders a
 * call whose name comes from looking up the key.
 */
package formula;

public final class FlaggedTool extends FunctionTool {
  public final void setType(byte type) { this.type = type; }
  public final void setKey(char key) { this.key = key; }
  public final void setAbsolute(boolean absolute) { this.absolute = absolute; }

  public FlaggedTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override boolean readFrom(DataReader r) {
    type = CurrencyData.readByte(r);

    // The key occupies the low 15 bits and the absolute flag the top bit: 0x8005 gives key 5 with
    // absolute set to true.
    char packed = CurrencyData.readChar(r);
    key = (char) (packed & 0x7fff);
    absolute = (packed & 1 << 15) != 0;

    return true;
  }
  public final @Override boolean writeTo(BinaryOutput w) {
    final boolean typeWritten = CurrencyData.writeByte(w, type);

    char packed = 0;
    packed |= key;
    packed |= absolute ? 1 << 15 : 0;

    final boolean o = typeWritten;
    return o && CurrencyData.writeChar(w, packed);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    StringValue res = null;

    StringValue tab = null;
    // Absolute entries never look up a name, so they render as null.
    if (!absolute) {
      final ValueHolder sheet = new ValueHolder();
      final ShortHolder non_empty = new ShortHolder((short) 0);
      final ShortHolder particular_non_empties = new ShortHolder((short) 0);

      final boolean h = ColorUtil.parseReference(key, sheet, non_empty, particular_non_empties);
      // Text is taken only when the lookup succeeds; the holder is released either way.
      if (h) tab = sheet.takeText();
      sheet.release();
    }

    // The type byte is passed as the argument count for buildCall.
    if (tab != null) res = buildCall(s, tab, type);
    return res;
  }

  private byte type = 0;
  private char key = (char) 0;
  private boolean absolute = false;
}
