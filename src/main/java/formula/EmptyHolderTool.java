/*
 * Masked selection tool that always renders the shared empty string and copies as a new
 * RowSpanTool.
 */
package formula;

public final class EmptyHolderTool extends MaskedSelectionTool {
  public EmptyHolderTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override ExprNode copy() {
    return new RowSpanTool(6160);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    return CurrencyData.getEmptyString();
  }
}
