/*
 * Turns matched reference text into one area token. The text is parsed as a cell range, and only a
 * cell-based range whose sheet name is found among the evaluation context's names yields a
 * one-element list. Every other input makes resolve return null.
 */
package formula;

final class AreaRule extends NodeFactory {
  public AreaRule() {}

  public final @Override DocumentLayoutHelper resolve(StringValue s, MatchState r, Marker2 c) {
    ValueList res = null;

    final StringValue tab = r.textOf(s);
    final CellRangeRef rev = new CellRangeRef(1);

    final boolean f = rev.parseWhole(tab);
    final boolean g = rev.isCellBased();

    if (f && g) {
      final ContextHolder h = (ContextHolder) c;
      final TextBuffer k = rev.sheetName;
      final CharValue l = new CharValue((char) 0);
      final EvalContext m = h.getContext();

      // On a match, l receives the sheet value that the token records as its match char.
      final boolean n = m.names.matchSheet(k, l);
      if (n) {
        final OptionalToken token = new OptionalToken(59);
        token.setMatchChar(l.value);

        final QuadGeometry area = token.getInner();

        area.left.value = (char) rev.startRow;
        area.top.index = (char) rev.startCol;
        // The locked and hidden flags store the inverse of the parsed absolute markers, so a
        // relative start row sets locked to true.
        area.top.locked = !rev.startRowAbs;
        area.top.hidden = !rev.startColAbs;

        area.right.value = (char) rev.endRow;
        area.bottom.index = (char) rev.endCol;
        area.bottom.locked = !rev.endRowAbs;
        area.bottom.hidden = !rev.endColAbs;

        res = toList(token);
      }
    }

    // The range and the text are released on every path, including when the result is null.
    rev.release();
    if (tab != null) tab.release();
    return res;
  }
}
