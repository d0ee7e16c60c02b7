package formula;

public final class TypeTool extends ExprNode {
  public final void setType(byte b) { type = b; }

  public TypeTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  /**
   * The type is serialized as a single byte.
   */
  public final @Override boolean readFrom(DataReader r) {
    type = CurrencyData.readByte(r);

    return true;
  }
  public final @Override boolean writeTo(BinaryOutput w) {
    return CurrencyData.writeByte(w, type);
  }

  /**
   * The looked-up value is retained, so the caller owns one reference and must release it.
   */
  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final StringValue tab = ColorUtil.fromCode(type);
    if (tab != null) tab.retain();

    return tab;
  }

  private byte type = 0;
}
