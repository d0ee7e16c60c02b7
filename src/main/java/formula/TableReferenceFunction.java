/*
 * Turns a parsed structured-reference node into a RangeReference for the table it names. The
 * navigator's first child is the reference node, and its first child holds the table name, which
 * is trimmed and looked up in the owning sheet model. The reference node's name, compared without
 * case, picks the branch. Each branch reads selector and column labels from fixed child indices,
 * cleans them with stripApostrophes and maps them to columns through findRow. Every StringValue
 * taken along the way is released once it has been compared or looked up.
 */
package formula;

/**
 * Resolves Excel structured references whose scope is a table (e.g.
 * {@code Table1[Column3]}, {@code Table4[#Headers]}, {@code Table2[[#All],[Total]]}) to the
 * corresponding {@link formula.RangeReference} — a single table column, header row, totals
 * row, this row, or whole table depending on the reference type.
 *
 * <p>When the table name itself cannot be found, a placeholder reference is returned.</p>
 */
final class TableReferenceFunction extends Resolver {
  @Override
  public final DocumentLayoutHelper resolve(StringValue text,
      final MatchState navigator, final Marker2 ctx) {
    RangeReference result = null;
    // The context is cast to SheetRecordHolder; its owner supplies the named-table lookup.
    final SheetModel scope = ((SheetRecordHolder) ctx).owner;

    final MatchState structuredNode
        = (MatchState) CurrencyData.firstChild(navigator.children);
    final StringValue tableName = ((MatchState)
        CurrencyData.firstChild(structuredNode.children)).textOf(text);
    final StringValue searchKey = CurrencyData.trim(tableName);
    if (tableName != null) tableName.release();

    // findNamedItem fills tableHolder.value with the sheet that holds the table, and the holder is
    // released at the end whether or not the lookup succeeds.
    final ValueHolder tableHolder
        = new ValueHolder();
    final Table resolved
        = scope.findNamedItem(searchKey, tableHolder);
    if (resolved != null) {
      final SheetModel sheet = (SheetModel) tableHolder.value;
      // A full-table reference takes no selector or column, so the table alone defines the range.
      if (CurrencyData.equalsIgnoreCaseString(structuredNode.node.name, "FULL_TABLE_REFERENCE")) {
        result = new RangeReference(null, sheet, resolved, null);
      } else if (CurrencyData.equalsIgnoreCaseString(structuredNode.node.name, "TABLE_CELL_REFERENCE")) {
        // Child 3 carries the row selector: '#This Row', '#Headers' and '#Totals' map to codes -1,
        // -2 and -3. Any other selector leaves the result null even when the column exists.
        final StringValue rowRef = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 3)).textOf(text);
        final StringValue rowSelector = stripApostrophes(rowRef);
        if (rowRef != null) rowRef.release();

        final boolean thisRow = CurrencyData.equalsString(rowSelector, "#This Row");
        final boolean allRows = CurrencyData.equalsString(rowSelector, "#Headers");
        final boolean lastRow = CurrencyData.equalsString(rowSelector, "#Totals");
        if (rowSelector != null) rowSelector.release();

        final StringValue columnRef = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 7)).textOf(text);
        final StringValue colLabel = stripApostrophes(columnRef);
        if (columnRef != null) columnRef.release();

        // The column label comes from child 7, and the same TableRow2 is passed as both ends:
        // Table4[[#Headers],[Total]] gives the Total column alone with code -2.
        final TableRow2 column = resolved.findRow(colLabel);
        if (colLabel != null) colLabel.release();

        if (column == null) {
          result = null;
        } else if (thisRow) {
          result = new RangeReference(
              null, sheet, resolved, column, column, -1);
        } else if (allRows) {
          result = new RangeReference(
              null, sheet, resolved, column, column, -2);
        } else if (lastRow) {
          result = new RangeReference(
              null, sheet, resolved, column, column, -3);
        } else {
          result = null;
        }
      } else if (CurrencyData.equalsIgnoreCaseString(structuredNode.node.name, "TABLE_COLUMN_REFERENCE")) {
        final StringValue columnIdentifier = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 2)).textOf(text);
        final StringValue columnLabel = stripApostrophes(columnIdentifier);
        if (columnIdentifier != null) columnIdentifier.release();

        // Child 2 may be a special item or a column name: Table4[#Headers] yields the table with
        // no column and code -2, while Table1[Column3] falls through to findRow.
        final boolean isThisRow = CurrencyData.equalsString(columnLabel, "#This Row");
        final boolean isHeaders = CurrencyData.equalsString(columnLabel, "#Headers");
        final boolean isTotals = CurrencyData.equalsString(columnLabel, "#Totals");
        if (isThisRow) {
          result = new RangeReference(
              null, sheet, resolved, null, null, -1);
        } else if (isHeaders) {
          result = new RangeReference(
              null, sheet, resolved, null, null, -2);
        } else if (isTotals) {
          result = new RangeReference(
              null, sheet, resolved, null, null, -3);
        } else {
          final TableRow2 column = resolved.findRow(columnLabel);
          result = (column != null)
              ? new RangeReference(null, sheet, resolved, column)
              : null;
        }
        // columnLabel is released only here, after the findRow lookup in the else branch has used
        // it.
        if (columnLabel != null) columnLabel.release();
      } else if (CurrencyData.equalsIgnoreCaseString(structuredNode.node.name, "TABLE_ROW_REFERENCE")) {
        // One selector (child 3) and two columns (children 7 and 11) form a column span. If either
        // column is missing, or the selector is none of the three special items, result stays
        // null.
        final StringValue rowLo = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 3)).textOf(text);
        final StringValue rowLoLabel = stripApostrophes(rowLo);
        if (rowLo != null) rowLo.release();

        final boolean rowLoThis = CurrencyData.equalsString(rowLoLabel, "#This Row");
        final boolean rowLoAll = CurrencyData.equalsString(rowLoLabel, "#Headers");
        final boolean rowLoFoot = CurrencyData.equalsString(rowLoLabel, "#Totals");
        if (rowLoLabel != null) rowLoLabel.release();

        final StringValue colLo = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 7)).textOf(text);
        final StringValue colLoLabel = stripApostrophes(colLo);
        if (colLo != null) colLo.release();
        final TableRow2 loColumn = resolved.findRow(colLoLabel);
        if (colLoLabel != null) colLoLabel.release();

        final StringValue colHi = ((MatchState)
            CurrencyData.childAt(structuredNode.children, 11)).textOf(text);
        final StringValue colHiLabel = stripApostrophes(colHi);
        if (colHi != null) colHi.release();
        final TableRow2 hiColumn = resolved.findRow(colHiLabel);
        if (colHiLabel != null) colHiLabel.release();

        if (loColumn != null && hiColumn != null) {
          if (rowLoThis) {
            result = new RangeReference(
                null, sheet, resolved, loColumn, hiColumn, -1);
          } else if (rowLoAll) {
            result = new RangeReference(
                null, sheet, resolved, loColumn, hiColumn, -2);
          } else if (rowLoFoot) {
            result = new RangeReference(
                null, sheet, resolved, loColumn, hiColumn, -3);
          }
        }
      } else {
        // Any other node name is handled as a plain column span from children 3 and 7, with code 0
        // and no special-item selector.
        final StringValue leftName = ((MatchState) CurrencyData.childAt(
            structuredNode.children, 3)).textOf(text);
        final StringValue leftLabel = stripApostrophes(leftName);
        if (leftName != null) leftName.release();
        final TableRow2 leftColumn = resolved.findRow(leftLabel);
        if (leftLabel != null) leftLabel.release();

        final StringValue rightName = ((MatchState) CurrencyData.childAt(
            structuredNode.children, 7)).textOf(text);
        final StringValue rightLabel = stripApostrophes(rightName);
        if (rightName != null) rightName.release();
        final TableRow2 rightColumn = resolved.findRow(rightLabel);
        if (rightLabel != null) rightLabel.release();

        result = (leftColumn != null && rightColumn != null)
            ? new RangeReference(
                null, sheet, resolved, leftColumn, rightColumn, 0)
            : null;
      }
    } else {
      // Reached only when the table name is not found; the placeholder carries neither sheet nor
      // table.
      result = new RangeReference(null, null);
    }
    // Released on every path, including the not-found one.
    if (searchKey != null) searchKey.release();
    tableHolder.release();
    return result;
  }

  // Trims the label and removes apostrophes used as escape characters; the escaped
  // character that follows is skipped.
  private static StringValue stripApostrophes(StringValue lit) {
    // Whitespace is trimmed before the scan, so the apostrophe positions checked are those of the
    // trimmed label.
    TextBuffer buf = CurrencyData.newBuilderFromElc(lit, false);
    CurrencyData.trimWhitespace(buf);
    for (int ii = 0;
        ii < CurrencyData.lengthOrZero(buf);
        ++ii) {
      // After a removal ii still advances, which keeps the character that moved into ii: "a''b"
      // loses the apostrophe at index 1, becomes "a'b", and the scan resumes at 'b'.
      if (CurrencyData.charAtIndex(buf, ii) == '\'') {
        CurrencyData.remove(buf, ii, 1);
      }
    }
    return buf;
  }
}
