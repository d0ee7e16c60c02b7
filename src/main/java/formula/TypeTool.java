/*
 * Expression node that stores one type byte, persists it as a single byte, and renders the shared
 * text looked up for that code.
 */
package formula;

public final class TypeTool extends ExprNode {
  public final void setType(byte value) { type = value; }

  public TypeTool(int id) { super(id); }

  public final @Override void onReleased() {}

  public final @Override boolean readFrom(DataReader reader) {
    type = CurrencyData.readByte(reader);

    return true;
  }
  public final @Override boolean writeTo(BinaryOutput out) {
    return CurrencyData.writeByte(out, type);
  }

  public final @Override StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
    final StringValue text = ColorUtil.fromCode(type);
    // Retains the looked-up text so the caller receives its own reference; a null lookup is
    // returned as null.
    if (text != null) text.retain();

    return text;
  }

  private byte type = 0;
}
