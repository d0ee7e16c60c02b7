/*
 * Masked selection tool that renders a range from the final entry of its rule list, or null when
 * the list is empty. It copies as a fresh ColumnSpanTool.
 */
package formula;

public final class LastRuleTool extends MaskedSelectionTool {
  public LastRuleTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override ExprNode copy() {
    return new ColumnSpanTool(6145);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    if (!CurrencyData.isEmptyList(rules.items3)) {
      final DualGeometry r = CurrencyData.getItem(rules.items3,
                                              CurrencyData.sizeOf(rules.items3) - 1);

      final char minXi = r.end.index;
      final char maxXi = r.start.value;

      // With start value 0 and end index 6, this calls createRange(1, 6, 65535, 6, ...).
      return ColorUtil.createRange(maxXi + 1, minXi, 65535, minXi,
                                       true,  false, true,  false);
    } else return null;
  }
}
