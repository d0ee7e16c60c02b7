/*
 * Selection tool that copies as a fresh ColumnSpanTool and renders a range built from its stored
 * selection.
 */
package formula;

public final class CellRangeTool extends SelectionTool {
  public CellRangeTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override ExprNode copy() {
    return new ColumnSpanTool(6145);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final char minXi = getState().end.index;
    final char maxXi = getState().start.value;

    // With start value 4 and end index 2, this calls createRange(5, 2, 65535, 2, ...).
    return ColorUtil.createRange(maxXi + 1, minXi, 65535, minXi,
                                     true, false, true, false);
  }
}
