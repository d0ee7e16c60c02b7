/*
 * Expression node that persists a start and end char pair and renders the shared text looked up
 * for code 23.
 */
package formula;

public final class RowSpanTool extends ExprNode {
  public RowSpanTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override boolean readFrom(DataReader r) {
    startChar = CurrencyData.readChar(r);
    endChar = CurrencyData.readChar(r);

    return true;
  }
  public final @Override boolean writeTo(BinaryOutput w) {
    final boolean startWritten = CurrencyData.writeChar(w, startChar);

    return startWritten && CurrencyData.writeChar(w, endChar);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final StringValue tab = ColorUtil.fromCode(23);
    // Retains the text so the caller gets its own reference; a null lookup is returned as null.
    if (tab != null) tab.retain();

    return tab;
  }

  /**
   * Start defaults to 1 and end to 0 until readFrom replaces them.
   */
  private char startChar = (char) 1;
  private char endChar =   (char) 0;
}
