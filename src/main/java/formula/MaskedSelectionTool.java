/*
 * Base for nodes that persist a 32-bit flags word in the node record and a separate RuleList in
 * the extended record, and that forward enabled SHIFT moves to that list.
 */
package formula;

class MaskedSelectionTool extends ExprNode {
  public MaskedSelectionTool(int flags) { super(flags); }

  public @Override void onReleased() {
    rules = null;
  }

  public final @Override boolean readFrom(DataReader r) {
    flags = CurrencyData.readInt32(r);
    return true;
  }
  public final @Override boolean writeTo(BinaryOutput w) {
    return CurrencyData.writeInt32(w, flags);
  }

  public final @Override boolean readAll(DataReader r) {
    // Each readAll replaces the rule list with a fresh one before reading.
    rules = new RuleList();
    return rules.readFrom(r);
  }
  public final @Override boolean writeAll(BinaryOutput w) {
    // With no list loaded, nothing is written and the write counts as success.
    return rules != null ? rules.write(w) : true;
  }

  public final @Override boolean accepts(CellRangeMover r, char f, char g) {
    if (!r.getFlag()) return true;
    if (r.getType() != MoveMode.SHIFT) return true;

    // Without rules, any move is accepted.
    if (rules != null) return rules.validate(r, f, g);
    else return true;
  }

  public final @Override boolean isNullable() { return true; }

  private int flags = 0;
  protected RuleList rules = null;
}
