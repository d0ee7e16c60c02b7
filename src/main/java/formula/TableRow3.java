package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A row within a table. Its children are {@link formula.Column} cells.
 *
 * <p>The last character of a row is the end-of-row marker U+0007, so the character
 * count of the row is one more than the sum of its children.</p>
 */
public final class TableRow3 extends LayoutNode {
  public boolean headerRow = false;

  public double height = 0.0;

  public boolean noSplitRow = false;

  // An exact row height never grows with its content.
  public boolean exactHeight = false;

  /**
   * This row holds its own retained reference. It is released on replacement and in onReleased.
   */
  private Table4 fillStyle = null;

  private EmptyProps lineStyle = null;

  public TableRow3() {
    headerRow = false;
    height = 0.0;
    noSplitRow = false;
    fillStyle = null;
    lineStyle = null;
  }

  @Override
  public final void onReleased() {
    if (fillStyle != null) {
      fillStyle.release();
      fillStyle = null;
    }
    if (lineStyle != null) {
      lineStyle.release();
      lineStyle = null;
    }
  }

  /**
   * Returns the character at position {@code i}; the row's last position yields the
   * end-of-row marker U+0007.
   */
  @Override
  public final char charAt(int i) {
    // With start 10 and extent 5, positions 10 to 13 come from the cells and position 14 yields
    // U+0007.
    return this.getStart() + this.getExtent() - 1
        > i ? super.charAt(i) : 7;
  }

  /**
   * Returns the extent of this row as cell extents plus one (for the end-of-row marker).
   */
  @Override
  public final int computeExtent() {
    return super.computeExtent() + 1;
  }

  /**
   * Returns the cached size of this row, counting one extra for the end-of-row marker.
   */
  @Override
  public final int getSize() {
    // The +1 is applied only when the cache is rebuilt, so a valid cache already counts the
    // marker.
    if (!sizeValid) {
      super.getSize();
      ++this.sizeCache;
    }
    return this.sizeCache;
  }

  /**
   * Sets the row-level shading. The previous value is released.
   *
   * @param fill new fill style; {@code null} removes row shading
   */
  public final void setShading(Table4 fill) {
    // The identity check keeps a re-set of the same object from being released before it is
    // retained again.
    if (fillStyle != fill) {
      if (fillStyle != null) {
        fillStyle.release();
        fillStyle = null;
      }
      // The row takes its own retain, so the caller keeps and still owns its reference.
      fillStyle = (Table4) (fill != null
              ? fill.retain() : null);
    }
  }

  /**
   * Returns a retained reference to this row's shading, or {@code null} when none is set.
   */
  @Override
  public final DocumentLayoutHelper createView() {
    Table4 fill = this.fillStyle;
    // The caller owns the returned reference and must release it.
    return fill == null ? null : (Table4) fill.retain();
  }

  /**
   * Returns the total number of grid columns spanned by the cells of this row.
   */
  public final int ensureChildren() {
    // Spans 1, 2 and 1 give 4 grid columns, while getChildCount gives 3.
    int sum = this.getChildCount();
    int gridColumns = 0;
    for (int i = 0; i < sum; i++) {
      gridColumns += ((Column) this.getChildRaw(i)).span;
    }
    return gridColumns;
  }

  /**
   * Sets the row height and records the change for undo when tracking is on.
   *
   * @param height new height
   * @param hRule  not used
   */
  public final void setHeight(double height, boolean hRule) {
    // beginBatch returns the previous state, which is restored at the end so nested batches keep
    // the outer state.
    boolean flag = beginBatch(true);
    Document doc = getHost();
    // The undo command is recorded before the change is applied.
    if (doc.isUndoEnabled()) {
      doc.pushUndoChange(new SetRowHeightCommand(doc, this, height, this.noSplitRow));
    }
    applyRowProperties(this.headerRow, height, this.noSplitRow);
    beginBatch(flag);
  }

  /**
   * Applies row-level properties and notifies the document store.
   */
  public final void applyRowProperties(
      boolean headerRow, double height, boolean keepTogether) {
    Document doc = getHost();
    setRowFlags(headerRow, height, keepTogether);
    doc.store.notifyRowChanged(
        this, headerRow, height, keepTogether);
    flush(true, true);
  }

  /**
   * Inserts a new cell at {@code gridColumn}, recording the operation for undo when
   * tracking is on.
   */
  public final Column findAt(int gridColumn) {
    // Inserts a cell rather than searching. The batch state is restored before returning.
    boolean f = beginBatch(true);
    Document doc = getHost();
    if (doc.isUndoEnabled()) {
      doc.pushUndoChange(new CreateCellCommand(doc, this, gridColumn));
    }
    Column cell = addCellAt(gridColumn);
    this.beginBatch(f);
    return cell;
  }

  /**
   * Creates a cell at the given index, binds its cell data and updates the layout.
   */
  public final Column addCellAt(int gridColumn) {
    Document doc = getHost();
    Column cell = this.createCell(gridColumn);
    // The retained data from loadCellData is released by bindCellData. Both calls must stay
    // paired.
    DocumentLayoutHelper paragraph = loadCellData(gridColumn);
    bindCellData(cell, paragraph);
    // Edits are flushed before the layout grows by the new cell's extent.
    doc.refreshLayout();
    this.updateLayout(
        cell.getStart(), cell.getExtent(), false, false);
    return cell;
  }

  /**
   * Records the cell edit with the selection, or fetches the cell data from the table.
   *
   * @return retained cell data, or {@code null}
   */
  private DocumentLayoutHelper loadCellData(int gridColumn) {
    Document doc = getHost();
    DayProfile parentGrid = (DayProfile) this.parent;
    int rowIndex = this.getIndexInParent();
    DocumentLayoutHelper paragraph = null;
    // With a selection only the edit is recorded, so paragraph stays null and no table data is
    // fetched.
    if (doc.selection != null) {
      int rowIdx = parentGrid.getOriginRow();
      int colIdx = parentGrid.getOriginColumn();
      doc.selection.recordEdit(
          rowIdx, colIdx, rowIndex, gridColumn);
    } else if (doc.runHolder.content != null) {
      Table3 tbl = (Table3) parentGrid.child;
      paragraph = tbl.getCell(
          rowIndex, gridColumn);
    }
    if (paragraph != null) {
      paragraph.retain();
    }
    refreshCellBorders();
    return paragraph;
  }

  /**
   * Attaches the cell data to {@code cell} and its first paragraph, then releases
   * {@code paragraph}.
   */
  public final void bindCellData(Column cell, DocumentLayoutHelper paragraph) {
    Document doc = getHost();
    if (doc.selection == null && doc.runHolder.content != null) {
      TableCell2 row = (TableCell2) paragraph;
      // The cell takes its own retain, so the release below leaves the cell's reference intact.
      cell.cell = (TableCell2) (row == null ? null : row.retain());
      Paragraph child = (Paragraph) cell.getChild(0);
      Paragraph3 pe = (Paragraph3) row.getItem(0);
      child.setChild(pe);
    }
    if (paragraph != null) {
      paragraph.release();
    }
  }

  /**
   * Deletes the cell at {@code gridColumn}, recording the operation for undo when tracking is on.
   */
  public final void deleteCell(int gridColumn) {
    boolean flag = beginBatch(true);
    // An index at or past the child count changes nothing, but the batch state is still restored.
    if (gridColumn < this.getChildCount()) {
      Document doc = getHost();
      if (doc.isUndoEnabled()) {
        doc.pushUndoChange(new DeleteCellCommand(doc, this, gridColumn));
      }
      removeCellAt(gridColumn);
    }
    beginBatch(flag);
  }

  /**
   * Removes the child cell at index {@code gridColumn} from the row and updates indices.
   */
  public final void removeCellAt(int gridColumn) {
    Document doc = getHost();
    Column cell = (Column) getChild(gridColumn);
    // Start and extent are read before removal. The layout then shrinks by that extent from that
    // start.
    int i0 = cell.getStart();
    int delta = cell.getExtent();
    this.removeChildAt(gridColumn);
    this.updateCellOffsets();
    notifyCellRemoved(gridColumn);
    doc.refreshLayout();
    this.updateLayout(i0, -delta, true, false);
  }

  private void notifyCellRemoved(int gridColumn) {
    getHost().store.notifyCellRemoved(this, gridColumn);
    refreshCellBorders();
  }

  /**
   * Forwards the width settings of every cell to the document store when a selection exists.
   */
  private void refreshCellBorders() {
    Document doc = getHost();
    if (doc.selection != null) {
      int sum = this.getChildCount();
      for (int i = 0; i < sum; i++) {
        Column cell = (Column) this.getChild(i);
        boolean autoW = cell.autoWidth;
        boolean custom = false;
        int twips = 0;
        double inches = 0.0;
        // With autoWidth off, both twips and inches are sent as 0. With it on, only one of them is
        // set, chosen by customWidth.
        if (autoW) {
          custom = cell.customWidth;
          if (custom) {
            inches = cell.widthInches;
          } else {
            twips = cell.widthTwips;
          }
        }
        doc.store.notifyCellBorders(
            cell, autoW, custom, twips, inches);
      }
    }
  }

  public final void setRowFlags(
      boolean headerRow, double height, boolean keepTogether) {
    this.headerRow = headerRow;
    this.height = height;
    this.noSplitRow = keepTogether;
  }

  /**
   * Takes over the row-level properties of {@code source} (flags, height, shading and borders);
   * the cells are left as they are.
   */
  public final void replaceContent(TableRow3 source) {
    applyRowProperties(source.headerRow, source.height, source.noSplitRow);
    this.exactHeight = source.exactHeight;
    setShading(source.fillStyle);
    setBorders(source.lineStyle);
  }

  /**
   * Sets the row shading to a clear-pattern {@link ParagraphStyle} of the given colour.
   */
  public final void clearShading(int rgb) {
    int color = ColorUtil.toColorCode(rgb);
    ParagraphStyle pattern = new ParagraphStyle(
        255,
        color,
        true,
        false,
        PatternStyle._dspt_clear);
    setRowShading(pattern);
  }

  /**
   * Applies {@code fmt} to all child cells, recorded as a single undo group.
   */
  public final void setRowShading(ParagraphStyle fmt) {
    boolean flag = beginBatch(true);
    Document doc = getHost();
    doc.undoLog.beginGroup();
    int sum = this.getChildCount();
    for (int i = 0; i < sum; i++) {
      // Each cell gets its own retain. The caller's reference to fmt is consumed by the release
      // below.
      Column cell = (Column) this.getChildRaw(i);
      ParagraphStyle copy = (ParagraphStyle) (fmt == null
              ? null : fmt.retain());
      cell.setCellFormat(copy);
    }
    if (fmt != null) {
      fmt.release();
    }
    StringValue title = new StringValue(
        "Set Row Background Shading");
    // The title names the undo group opened above.
    doc.undoLog.endGroup(ArrayUtils.convert(title));
    beginBatch(flag);
  }

  /**
   * Applies {@code fontName} to all cells in this row, recorded as a single undo group.
   */
  public final void setRowFontName(StringValue fontName) {
    boolean flag = beginBatch(true);
    Document doc = getHost();
    doc.undoLog.beginGroup();
    int sum = this.getChildCount();
    for (int i = 0; i < sum; i++) {
      Column cell = (Column) this.getChildRaw(i);
      cell.setFontName(fontName);
    }
    StringValue title = new StringValue(
        "Set Row Text Font Name");
    doc.undoLog.endGroup(ArrayUtils.convert(title));
    beginBatch(flag);
  }

  /**
   * Creates a new empty cell, inserts it at {@code gridColumn} and updates cell offsets.
   */
  public final Column createCell(int gridColumn) {
    Column cell = new Column();
    this.addChildAt(cell, gridColumn);
    this.updateCellOffsets();
    return cell;
  }

  @Override
  public final LayoutNode newInstance() {
    return new TableRow3();
  }

  @Override
  public final LayoutNode newBlank() {
    return new TableRowEnd();
  }

  /**
   * Adds 10 bytes for the header flag, height, and no-split flag.
   */
  @Override
  public final int serializedSize(SlideContext result) {
    // 1 + 8 + 1 = 10 bytes: header flag, little-endian double height, no-split flag. This must
    // match readFrom and writeTo.
    return super.serializedSize(result) + 1 + 8 + 1;
  }

  @Override
  public final void readFrom(
      byte[] bytes, IntHolder2 offset, SlideContext result) {
    super.readFrom(bytes, offset, result);
    // offset must not be null, because its field is read here.
    this.headerRow = bytes[offset.value] != 0;
    if (offset != null) {
      ++offset.value;
    }
    ByteBuffer bb
        = ByteBuffer.wrap(bytes, offset.value, 8);
    // Byte order must match writeTo, or the height reads back as a different double.
    bb.order(ByteOrder.LITTLE_ENDIAN);
    this.height = bb.getDouble();
    if (offset != null) {
      offset.value += 8;
    }
    this.noSplitRow = bytes[offset.value] != 0;
    if (offset != null) {
      ++offset.value;
    }
  }

  @Override
  public final void writeTo(
      byte[] bytes, IntHolder2 offset, SlideContext result) {
    super.writeTo(bytes, offset, result);
    if (this.headerRow) {
      bytes[offset.value] = 1;
    } else {
      bytes[offset.value] = 0;
    }
    if (offset != null) {
      ++offset.value;
    }
    ByteBuffer bb = ByteBuffer
        .wrap(bytes, offset.value, 8);
    bb.order(ByteOrder.LITTLE_ENDIAN);
    bb.putDouble(this.height);
    if (offset != null) {
      offset.value += 8;
    }
    // The no-split flag is written as 1 or 0, and readFrom accepts any non-zero byte as true.
    bytes[offset.value] = (byte) (this.noSplitRow ? 1 : 0);
    if (offset != null) {
      ++offset.value;
    }
  }

  /**
   * Appends {@code "\r\n"} after every row except the last one.
   */
  @Override
  public final void collectInto(
      TextBuffer result, boolean deep) {
    super.collectInto(result, deep);
    // With three rows, rows 0 and 1 get "\r\n" and row 2 gets nothing.
    if (this.getIndexInParent() < this.parent.getChildCount() - 1) {
      CurrencyData.appendPlainString(result == null ? new TextBuffer() : result,
          new StringValue("\r\n"));
    }
  }

  /**
   * Returns the cell whose column span covers grid column {@code position}, or {@code null}.
   */
  public final Column findCellAt(int position) {
    int sum = CurrencyData.lengthOfList(this.children);
    int start = 0;
    for (int i = 0; i < sum; i++) {
      Column cell
          = (Column) CurrencyData.getItem(this.children, i);
      // With spans 2, 1 and 3, position 2 hits the second cell (start 2). Position 6 returns null.
      if (start <= position && position < start + cell.span) {
        return cell;
      }
      start += cell.span;
    }
    return null;
  }

  /**
   * Returns the child index of the cell covering grid column {@code position}, or {@code -1}.
   */
  public final int indexOfCellAt(int position) {
    Column cell = this.findCellAt(position);
    return cell != null ? this.indexOfChild(cell) : -1;
  }

  /**
   * Recomputes the start index of every cell as a prefix sum of column spans.
   */
  public final void updateCellOffsets() {
    int sum = this.getChildCount();
    int cursor = 0;
    for (int i = 0; i < sum; i++) {
      Column cell = (Column) this.getChild(i);
      // With spans 2, 1 and 3, the start indices become 0, 2 and 3.
      cell.startIndex = cursor;
      cursor += cell.span;
    }
  }

  /**
   * Sets the row-level borders. The previous value is released.
   */
  public final void setBorders(EmptyProps borders) {
    // Same retain and release rule as setShading.
    if (borders != lineStyle) {
      if (lineStyle != null) {
        lineStyle.release();
        lineStyle = null;
      }
      lineStyle = (EmptyProps) (borders != null
              ? borders.retain() : null);
    }
  }
}
