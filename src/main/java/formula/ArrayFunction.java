/*
 * Builds an array-constant token from a parse match. resolve starts at the match's child 1 and
 * calls fillArray, which collects one value list per row. fillValues fills each row by resolving
 * its leaf values in order. Nested ARRAY_ROWS_X and ARRAY_VALUES_X nodes are followed by
 * recursion, so chained rows and values end up in one flat list. When no rows are found the result
 * is null; otherwise the rows become the cells of a GridTable inside a ByteRangeToken.
 */
package formula;

final class ArrayFunction extends NodeFactory {
   public ArrayFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      ValueList rows = CurrencyData.newDefault();
      // Only child 1 of the match holds the rows; the other children are never visited.
      this.fillArray((MatchState)CurrencyData.getAt(state.children, 1), rows, formula, marker);
      ValueList result;
      // With no rows there is nothing to wrap, so the list is cleared, released and null is
      // returned instead of a token.
      if (CurrencyData.isEmptyList(rows)) {
         CurrencyData.clearList(rows);
         result = null;
         if (rows != null) {
            rows.release();
         }
      } else {
         ByteRangeToken token = new ByteRangeToken(96);
         GridTable table = new GridTable();
         token.setSubToken(table);
         table.cells = rows;
         // maxRows is the highest row index, not the count: 3 rows give 2.
         table.maxRows = (char)(CurrencyData.countOf(rows) - 1);
         // The column bound comes from the first row alone: if it holds 4 values, maxCols is 3
         // whatever the later rows hold.
         table.maxCols = (byte)(CurrencyData.countOf((ArgList)CurrencyData.firstElement(rows)) - 1);
         result = toList(token);
      }

      return result;
   }

   private void fillArray(MatchState state, ValueList rows, StringValue formula, Marker2 marker) {
      int size = CurrencyData.sizeOf(state.children);

      for(int i = 0; i < size; ++i) {
         MatchState child = (MatchState)CurrencyData.getAt(state.children, i);
         if (CurrencyData.equalsString(child.node.name, "ARRAY_ROWS_X")) {
            // A chained rows node carries its continuation in child 1, so the recursion appends
            // further rows to the same list.
            this.fillArray((MatchState)CurrencyData.getAt(child.children, 1), rows, formula, marker);
         } else {
            ValueList rowValues = CurrencyData.newDefault();
            int childCount = CurrencyData.sizeOf(child.children);

            for(int j = 0; j < childCount; ++j) {
               this.fillValues((MatchState)CurrencyData.getAt(child.children, j), rowValues, formula, marker);
            }

            // Any other child counts as one row, and every one of its children is flattened into
            // this row's list.
            CurrencyData.appendItem(rows, (DocumentLayoutHelper)rowValues, false);
         }
      }

   }

   private void fillValues(MatchState state, ValueList values, StringValue formula, Marker2 marker) {
      int size = CurrencyData.sizeOf(state.children);

      for(int i = 0; i < size; ++i) {
         MatchState child = (MatchState)CurrencyData.getAt(state.children, i);
         if (CurrencyData.equalsString(child.node.name, "ARRAY_VALUES_X")) {
            // A chained values node continues in child 1, so its values join the current row
            // rather than starting a new one.
            this.fillValues((MatchState)CurrencyData.getAt(child.children, 1), values, formula, marker);
         } else {
            ValueRecord4 value = (ValueRecord4)child.resolve(formula, marker);
            CurrencyData.appendItem(values, value, false);
         }
      }

   }
}
