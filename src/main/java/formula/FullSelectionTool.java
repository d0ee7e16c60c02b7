package formula;

public final class FullSelectionTool extends SelectionTool {
  public FullSelectionTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  /**
   * Copying yields a ColumnSpanTool with flags 6145, not another FullSelectionTool.
   */
  public final @Override ExprNode copy() {
    return new ColumnSpanTool(6145);
  }

  /**
   * char + 1 is computed as an int, so start 65535 gives 65536 without wrapping. Example: start 4,
   * end 9 gives createRange(5, 9, 65535, 9).
   */
  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final char minXi = getState().end.index;
    final char maxXi = getState().start.value;

    return ColorUtil.createRange(maxXi + 1, minXi, 65535, minXi,
                                     true, false, true, false);
  }
}
