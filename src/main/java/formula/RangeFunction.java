/*
 * Parses the matched text as a cell range. Only when the whole text parses and the range is
 * cell-based does it build a CharClassToken whose set holds the two corners; otherwise it returns
 * null.
 */
package formula;

final class RangeFunction extends NodeFactory {
   public RangeFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      ValueList result = null;
      StringValue text = state.textOf(formula);
      CellRangeRef range = new CellRangeRef(1);
      boolean parsed = range.parseWhole(text);
      boolean cellBased = range.isCellBased();

      if (parsed && cellBased) {
         CharClassToken token = new CharClassToken(37);
         QuadGeometry set = token.getSet();
         // The start row goes to left.value and the start column to top.index; the end corner maps
         // the same way onto right and bottom.
         set.left.value = (char)range.startRow;
         set.top.index = (char)range.startCol;
         // The absolute flags are inverted: a relative start row sets top.locked true, and an
         // absolute one leaves it false.
         set.top.locked = !range.startRowAbs;
         set.top.hidden = !range.startColAbs;
         set.right.value = (char)range.endRow;
         set.bottom.index = (char)range.endCol;
         set.bottom.locked = !range.endRowAbs;
         set.bottom.hidden = !range.endColAbs;
         result = toList(token);
      }

      // The range and text are released on both paths, whether or not a token was built.
      range.release();
      if (text != null) {
         text.release();
      }

      return result;
   }
}
