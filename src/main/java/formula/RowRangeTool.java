/*
 * Selection tool that copies as a fresh ColumnSpanTool and renders a range built from its stored
 * selection.
 */
package formula;

public final class RowRangeTool extends SelectionTool {
  public RowRangeTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override ExprNode copy() {
    return new ColumnSpanTool(6145);
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final char minXi = getState().end.index;
    final char minYi = getState().start.value;
    // With start value 2 and end index 5, this calls createRange(2, 6, 2, 255, ...), reusing the
    // start value.
    return ColorUtil.createRange(minYi, minXi + 1, minYi, 255, false, true, false, true);
  }
}
