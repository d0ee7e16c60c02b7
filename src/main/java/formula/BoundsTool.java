/*
 * Persists a start and end char pair in two reads and two writes, and updates the pair when an
 * enabled SHIFT move can move it.
 */
package formula;

public final class BoundsTool extends ExprNode {
  public final char getStartChar() { return startChar; }
  public final char getEndChar() { return endChar; }

  public BoundsTool(int flags) { super(flags); }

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

  /**
   * Only an enabled SHIFT move is considered; any other mover is accepted without change.
   */
  public final @Override boolean accepts(CellRangeMover r, char f, char g) {
    if (!r.getFlag()) return true;
    if (r.getType() != MoveMode.SHIFT) return true;

    final CharValue start = new CharValue(startChar);
    final CharValue end = new CharValue(endChar);

    // End is passed before start to both calls. The new values are copied back only when the pair
    // does not intersect and tryMove succeeds; otherwise the fields keep their old values.
    final boolean overlaps = r.intersects(end.value, start.value);
    if (!overlaps && r.tryMove(end, start)) {
      startChar = start.value;
      endChar = end.value;
    }

    // Returns true even when the move is refused, so this node is never rejected.
    return true;
  }

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) { return null; }

  private char startChar = (char) 0;
  private char endChar =   (char) 0;
}
