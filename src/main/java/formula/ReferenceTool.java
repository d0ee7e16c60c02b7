/*
 * Function-call node that persists a single char index, looks up a name and two counts for it, and
 * renders a call to that name.
 */
package formula;

public final class ReferenceTool extends FunctionTool {
  public final void setIndex(char value) { index = value; }

  public ReferenceTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override boolean readFrom(DataReader r) {
    index = CurrencyData.readChar(r);
    return true;
  }
  public final @Override boolean writeTo(BinaryOutput w) {
    return CurrencyData.writeChar(w, index);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    StringValue res = null;

    final ValueHolder sheet = new ValueHolder();
    final ShortHolder m = new ShortHolder((short) 0);
    final ShortHolder n = new ShortHolder((short) 0);

    final boolean h = ColorUtil.parseReference(index, sheet, m, n);
    if (h) res = sheet.takeText();
    sheet.release();

    // A call is rendered only when the two counts match, and that count becomes the number of
    // arguments. Counts 2 and 2 pop two results, while counts 1 and 3 give null.
    if (res != null && m.value == n.value)
      return buildCall(s, res, m.value);
    else return null;
  }

  private char index = (char) 0;
}
