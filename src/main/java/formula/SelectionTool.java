/*
 * Base for nodes whose entire persisted state is one SingleGeometry, which is read and written
 * directly and shifted by enabled SHIFT moves.
 */
package formula;

class SelectionTool extends ExprNode {
  public final SingleGeometry getState() { return state; }

  public SelectionTool(int flags) { super(flags); }

  public @Override void onReleased() {
    // After release the state is null, so read, write and accepts must not be called again.
    state = null;
  }

  public final @Override boolean readFrom(DataReader r) {
    return state.read(r);
  }

  public final @Override boolean writeTo(BinaryOutput w) {
    return state.write(w);
  }

  public final @Override boolean accepts(CellRangeMover r, char f, char g) {
    if (!r.getFlag()) return true;
    if (r.getType() != MoveMode.SHIFT) return true;

    // The geometry's own shift result decides whether the move is accepted.
    return state.shiftBoth(r);
  }

  public final @Override boolean isNullable() { return true; }

  private SingleGeometry state = new SingleGeometry();
}
