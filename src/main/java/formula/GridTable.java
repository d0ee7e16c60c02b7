/*
 * Holds a two-dimensional table of typed value records. It is read from a stream, written back in
 * the same row-major layout, and rendered as an array literal. maxRows and maxCols are inclusive
 * upper indices, so the grid has maxRows+1 rows of (maxCols & 0xFF)+1 cells. readFrom builds
 * cells, and write and createHandler index into them.
 */
package formula;

final class GridTable extends TextNode {
  public GridTable() { maxCols = (byte) 0; maxRows = (char) 0; cells = null; }

  public final @Override void onReleased() {
    CurrencyData.clearEntries(cells);
    if (cells != null) { cells.release(); cells = null; }
  }

  public final boolean readFrom(DataReader reader) {
    // maxCols is a signed byte, so every loop masks it with 0xFF; a stored 0xFF means 256 columns.
    maxCols = CurrencyData.readByte(reader);
    maxRows = CurrencyData.readChar(reader);

    boolean f;

    cells = CurrencyData.newDefault();

    f = true;
    // Bounds are inclusive: maxRows 1 and maxCols 2 read 2 rows of 3 cells each.
    for (int individial_row = 0; f && individial_row <= maxRows; individial_row++) {
      final ValueList row = CurrencyData.newDefault();
      CurrencyData.addItem(cells, row, false);

      for (char individial_col = (char) 0; f && individial_col <= (maxCols & 0xFF); individial_col++) {
        // Each cell begins with a tag byte that selects its record class. An unlisted tag makes f
        // false, which ends both loops and the whole read.
        final byte k = CurrencyData.readByte(reader);

        ValueRecord4 m = null;

        switch (k) {
          case 0:
            m = new IntPairRecord4();
            break;
          case 1:
            m = new DoubleValueRecord();
            break;
          case 2:
            m = new StringValueRecord();
            break;
          case 4:
            m = new BooleanValueRecord();
            break;
          case 16:
            m = new EnumValueRecord();
            break;
          default:
            m = null;
            f = false;
            break;
        }

        // A record whose own read fails is still added to its row, and the loops then stop.
        if (f) {
          f = m.readFrom(reader);

          CurrencyData.addItem(row, m, true);
          if (m != null) m.release();
        }
      }
    }

    return f;
  }

  public final boolean write(BinaryOutput w) {
    boolean f;

    f = CurrencyData.writeByte(w, maxCols);

    f = f && CurrencyData.writeChar(w, maxRows);
    // Writes cells in the same order readFrom used and stops at the first failure.
    for (int individial_row = 0; f && individial_row <= maxRows; individial_row++) {
      final ValueList row = CurrencyData.elementAt(cells, individial_row);
      for (char individial_col = (char) 0; f && individial_col <= (maxCols & 0xFF); individial_col++) {
        f = ((ValueRecord4) CurrencyData.elementAt(row, individial_col)).writeValue(w);
      }
    }

    return f;
  }

  public final StringValue createHandler() {
    final TextBuffer res = CurrencyData.newBuilder();

    boolean flag = true;

    final StringValue col_sep = new StringValue(",");
    final StringValue row_sep = new StringValue(";");

    // Cells are separated by commas and rows by semicolons, so a 2x2 grid holding 1, 2, 3 and 4
    // renders as {1,2;3,4}.
    for (int rowIndex = 0; flag && rowIndex <= maxRows; rowIndex++) {
      if (rowIndex > 0) CurrencyData.appendIfPresent(res, row_sep);

      final ValueList row = CurrencyData.elementAt(cells, rowIndex);
      for (char i = (char) 0; flag && i <= (maxCols & 0xFF); i++) {
        if (i > 0) CurrencyData.appendIfPresent(res, col_sep);

        final StringValue cell = ((ValueRecord4) CurrencyData.elementAt(row, i)).toStringValue();
        // A cell with no text stops rendering; the partial builder is then released and null is
        // returned.
        flag = cell != null;
        if (flag) {
          CurrencyData.appendIfPresent(res, cell);
          if (cell != null) cell.release();
        }
      }
    }

    if (flag) {
      // Braces are added only once every cell has rendered.
      CurrencyData.prepend(res, new StringValue("{"));
      CurrencyData.appendIfPresent(res, new StringValue("}"));
    } else {
      res.release();
      return null;
    }

    return res;
  }

  public byte maxCols;
  public char maxRows;

  public ValueList cells;
}
