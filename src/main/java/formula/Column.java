package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds a column's width state, hidden flag, span and start index, plus an optional CellFormat
 * record on which it keeps one reference.
 */
public final class Column
  extends LayoutNode
{
  public boolean autoWidth        = false;
  public boolean customWidth      = false;
  public int                widthTwips    = 0;
  public double             widthInches   = 0.0;
  public boolean hidden           = false;
  /**
   * Starts at 1, and setSpan never lets it go below 1.
   */
  public int                span          = 1;
  public int startIndex     = 0;

  private CellFormat cellData = null;

  /**
   * The document part's cell (w:tc) this cell was loaded from, retained; bound by the row.
   */
  public TableCell2 cell = null;

  public Column()
  {
    autoWidth        = false;
    customWidth      = false;
    widthTwips       = 0;
    widthInches      = 0.0;
    hidden           = false;
    span             = 1;
    startIndex       = 0;
    cellData         = null;
  }


  /**
   * Releases the one reference held on the cell data and clears the field, so a second release
   * does nothing.
   */
  @Override
  public final void onReleased()
  {
    if (null != cellData)
    {
      cellData.release();
      cellData = null;
    }
    if (cell != null)
    {
      cell.release();
      cell = null;
    }
  }


  /**
   * Returns null when no format has been set.
   */
  public final CellFormat ensureChildren()
  // - return the cell data record. DO NOT ADD REF, DO NOT DELETE
  {
    return cellData;
  }


  /**
   * Passing the record already held does nothing, so its count is not raised twice. Otherwise the
   * old record is released before the new one is retained, and null just clears it.
   */
  public final void setCellData(CellFormat cellFormat)
  //
  // Set the cell's format
  //
  {
    if (cellFormat != cellData)
    {
      if (cellData != null)
      {
        cellData.release();
        cellData = null;
      }

      cellData = cellFormat != null
                   ? (CellFormat)cellFormat.retain()
                   : (CellFormat)null;
    }
  }


  @Override
  public final int computeExtent()
  // - the extent of a column is at least 1
  {
    int extent = super.computeExtent();

    // An empty column still reports 1: extent 0 becomes 1, and 3 stays 3.
    return extent == 0 ? extent + 1 : extent;
  }


  @Override
  public final int getSize()
  // - the size of a column is at least 1
  {
    // Recomputes only when the cache is invalid. The base call fills sizeCache, and a zero result
    // is raised to 1.
    if(!sizeValid)
    {
      super.getSize();

      if(sizeCache == 0)
      {
        sizeCache++;
      }
    }

    return sizeCache;
  }


  /**
   * The parent must be a TableRow3, or the cast throws ClassCastException.
   */
  public final int getPosition()
  // - return the position of this cell: which row does it occupy?
  {
    return ((TableRow3)parent).getIndexInParent();
  }

  /**
   * The next cell of the table in reading order: the next cell of this row, else the first cell of
   * the next row; null after the last cell.
   */
  public final Column nextColumn()
  {
    LayoutNode next = nextSibling();
    if (next == null && parent != null)
    {
      LayoutNode row = parent.nextSibling();
      next = (row != null && row.getChildCount() > 0) ? row.getChild(0) : null;
    }
    return next instanceof Column ? (Column)next : null;
  }

  public final DayProfile getSheet()
  // - return the spreadsheet this cell is a part of
  // - return null if this cell has no parent
  {
    // Both the row level and the sheet level are type-checked, so a detached or differently nested
    // column yields null instead of throwing.
    LayoutNode rowNode = parent;

    if (rowNode instanceof TableRow3)
    {
      var sheetNode = parent.parent;

      if (sheetNode instanceof DayProfile)
      {
        return (DayProfile)sheetNode;
      }
    }

    return null;
  }


  public final void setFontName(StringValue fontName)
  // - set the font name of the cell's text
  {
    // The flag returned by beginBatch(true) is handed back at the end to restore the earlier batch
    // state, so the two calls must stay paired.
    boolean doAll = beginBatch(true);

    Document document = getHost();

    document.undoLog.beginGroup();

    var style = new CharStyle();

    style.setFontName(fontName);

    applyChange(style);
    document.undoLog.endGroup(Localizer.localize(new StringValue("Set Cell Text Font Name")));
    beginBatch(doAll);
  }


  /**
   * Styles the whole text, from offset 0 to getExtent(). This takes ownership of the style and
   * releases it here, so callers must not use it afterwards.
   */
  private void applyChange(CharStyle shadeA)
  // - apply the change to the body text
  {
    TextCursor fooA = this.newCursor(0, false);
    TextCursor fooB = fooA.moveWithFormat(this.getExtent(), TriBool._invalid_bool);

    this.getHost().applyStyle(fooA, fooB, shadeA);

    shadeA.release();

    if (fooA != null)
    {
      fooA.release();
    }

    if (fooB != null)
    {
      fooB.release();
    }
  }


  /**
   * getSheet() returns null unless the column sits in a row inside a DayProfile, and then this
   * call throws. getBorderStyle and getMargins have the same requirement.
   */
  public final ParagraphStyle getSheetFormat()
  // - return the sheet's format record for this cell
  {
    return getSheet().getCellValue(getPosition(), startIndex);
  }


  public final ParagraphStyle getCellFormat()
  // - return the cell's own format record, or null
  {
    return cellData != null ? cellData.getMargins() : (ParagraphStyle)null;
  }


  public final TextVerticalAlignment getBorderStyle()
  // - look up this cell's record in the sheet
  {
    return getSheet().getDominantState(getPosition(), startIndex);
  }


  public final Margins getMargins()
  // - return the cell's margins
  {
    return getSheet().computeBounds(getPosition(), startIndex);
  }


  /**
   * Undo is recorded before the format is applied. styleA goes in with ref false, so no extra
   * reference is taken on it.
   */
  public final void findAt(int rgbColour)
  // - set the cell's background colour
  {
    boolean allUndoable = beginBatch(true);
    int colourA = ColorUtil.convertColour(rgbColour);
    Document document = getHost();
    ParagraphStyle styleA = new ParagraphStyle(255, colourA, true, false, PatternStyle._dspt_clear);

    if (document.isUndoEnabled())
    {
      document.pushUndoChange((ContainerNode2)new CellFormatCommand(document, this, styleA));
    }

    this.setFormatData(styleA, false);
    beginBatch(allUndoable);
  }


  /**
   * Unlike findAt, this passes ref true, so the cell keeps an extra reference on newFormat.
   */
  public final void setFormatWith(int foreRGB, int backRGB, PatternStyle pattern)
  // - set the cell's foreground and background colour and pattern
  {
    boolean allUndoable = beginBatch(true);
    int rgba = ColorUtil.convertColour(foreRGB);
    int foreColourA = ColorUtil.convertColour(backRGB);
    Document document = getHost();
    ParagraphStyle newFormat = new ParagraphStyle(rgba, foreColourA, false, false, pattern);

    if (document.isUndoEnabled())
    {
      document.pushUndoChange((ContainerNode2)new CellFormatCommand(document, this, newFormat));
    }

    this.setFormatData(newFormat, true);
    beginBatch(allUndoable);
  }


  public final void setFormatData(ParagraphStyle pF, boolean ref)
  // - apply background colour and pattern to the cell
  // - if 'ref' is set, an extra reference to pF is kept
  {
    // The order is: the cell's own record first, then the sheet's table, then flush. A null pF
    // clears margins on an existing record and resets the table cell.
    this.setCellFormat(ref ? (pF == null ? (ParagraphStyle)null : (ParagraphStyle)pF.retain()) : pF);
    this.updateSheetFormat(pF);
    this.flush(true, true);
  }


  /**
   * A CellFormat is created only when a non-null format arrives. With null and no record, nothing
   * happens. Old margins are cleared before the new ones are set.
   */
  public final void setCellFormat(ParagraphStyle pF)
  // - set the cell format
  {
    if (cellData == null && pF != null)
    {
      cellData = new CellFormat();
    }

    if (cellData != null)
    {
      cellData.clearMargins();
      cellData.setMargins(pF);
    }
  }


  /**
   * The parent chain must be TableRow3 then DayProfile, or the casts throw. With a selection, the
   * change goes through it using the sheet origin. Without one, it is written straight to the
   * table, but only if the owner has a source. With neither, nothing is written.
   */
  public final void updateSheetFormat(ParagraphStyle myFormat)
  // - apply the formatting defined by myFormat to the underlying block
  {
    int rowNum, colNum, leftColourIndex, rightColourIndex;
    boolean leftColourValid, rightColourValid;
    var document = getHost();
    var selfRow = (TableRow3)parent;
    var gridBlock = (DayProfile)selfRow.parent;

    rowNum = selfRow.getIndexInParent();
    colNum = getIndexInParent();

    if (document.selection != null)
    {
      int originRow = gridBlock.getOriginRow();
      int originColumn = gridBlock.getOriginColumn();
      document.selection.applyFormat(originRow, originColumn, rowNum, colNum, myFormat);
    }
     else if (document.runHolder.content != null)
    // - no selection available, do the work straight up
    {
      if (myFormat != null)
      // - if myFormat supplied, use it
      {
        var leftColourObj = myFormat.getLeftBorder();
        // A missing left or right border falls back to fixed index defaults and counts as valid.
        leftColourIndex = leftColourObj == null ? 255 : leftColourObj.index;
        leftColourValid = leftColourObj == null ? true : leftColourObj.enabled;

        var rightColourObj = myFormat.getRightBorder();
        rightColourIndex = rightColourObj == null ? 255 : rightColourObj.index;
        rightColourValid = rightColourObj == null ? true : rightColourObj.enabled;

        WordDocument.applyCellFormat((Table3)gridBlock.child, rowNum, colNum, leftColourIndex, rightColourIndex,
          leftColourValid, rightColourValid, myFormat.getWrapType());
      }
      else
      // - else reset the formatting
      {
        WordDocument.clearCellFormat((Table3)gridBlock.child, rowNum, colNum);
      }
    }
  }


  public final double getWidthInches()
  {
    // 1440 twips per inch, so 2880 gives 2.0. This reads widthTwips only, never widthInches.
    return (double)widthTwips / 1440.0;
  }


  public final double getWidth()
  // - return the cell's width
  {
    // The sum is cast to short before dividing, so totals above 32767 come out negative. For
    // example, 2160 gives 1.5.
    return (double)(short)refreshExpanded(true) / 1440.0;
  }


  /**
   * Sums span entries starting at startIndex. With startIndex 2 and span 3, entries 2, 3 and 4 are
   * added.
   */
  public final int refreshExpanded(boolean considerDuplicates)
  // - sum the sheet's column sizes over this cell's span
  {
    DayProfile gridBlock = getSheet();
    int segStartIdx = startIndex;
    int segCount = span;
    int total = 0, segIdx;

    for (segIdx=0; segIdx<segCount; segIdx++)
    {
      total += gridBlock.getSegmentMinutes(segStartIdx + segIdx, considerDuplicates);
    }

    return total;
  }


  /**
   * Walks down from the next row while the cell at the same start index is hidden, stopping at a
   * missing row. The count includes this row: no hidden cells below gives 1, two below give 3.
   */
  public final int countMergedSpan()
  // - return the row span of this cell
  {
    int startIdx = getPosition();
    int rowIdx = startIdx;
    int colIdx = startIndex;
    DayProfile gridBlock = getSheet();
    TableRow3 rowBlock;
    Column cellBlock;
    boolean match = true;

    while (match)
    {
      match = false;
      rowBlock = gridBlock.getRow(++rowIdx);


      if (rowBlock != null)
      {
        cellBlock = (Column)rowBlock.findCellAt(colIdx);


        if ((cellBlock != null) && cellBlock.hidden)
        {
          match = true;
        }
      }
    }

    return rowIdx - startIdx;
  }


  public final void clearMerge()
  // - reset the width state if an explicit width was set
  {
    Document document;
    boolean enableUndo = beginBatch(true);

    // Acts only when autoWidth is set. The batch state is restored either way.
    if (autoWidth)
    {
      document = getHost();
      if (document.isUndoEnabled())
      {
        document.pushUndoChange(new ClearCellWidthCommand(document, this));
      }

      resetLayout();
    }

    beginBatch(enableUndo);
  }


  public final void setWidthInchesValue(double width)
  // - set the cell's width, in inches
  {
    // Rounds half away from zero: 0.3 inches is 432.5 twips and becomes 432, while -0.3 becomes
    // -432.
    int twips = (int)(width * 1440.0 + (width<0.0 ? 0.0-0.5 : 0.0+0.5));

    // The short cast keeps 16 bits, so anything over 32767 twips (about 22.75 inches) wraps.
    setWidthTwips((short)twips);
  }


  /**
   * Sets autoWidth true and customWidth false, stores the twips value and zeroes widthInches.
   */
  public final void setWidthTwips(int twips)
  // - set the cell's width, in twips
  {
    Document document;
    boolean enableUndo = beginBatch(true);

    document = getHost();
    if (document.isUndoEnabled())
    {
      document.pushUndoChange(new CellWidthCommand(document, this, twips));
    }

    setWidthState(true, false, twips, 0.0);
    beginBatch(enableUndo);
  }


  /**
   * Sets both flags true, stores the inches value and zeroes widthTwips.
   */
  public final void setAutoWidthInches(double width)
  // - set the cell's width, in inches
  {
    Document document;
    boolean enableUndo = beginBatch(true);

    document = getHost();
    if (document.isUndoEnabled())
    {
      document.pushUndoChange(new CellAutoWidthCommand(document, this, width));
    }

    setWidthState(true, true, 0, width);
    beginBatch(enableUndo);
  }


  public final void resetLayout()
  // - reset the width state to its defaults
  // - helper function to setWidthState for default parameters
  {
    setWidthState(false, false, 0, 0.0);
  }


  /**
   * Fields are set first, then the store is told, then the node is flushed. No undo is recorded
   * here.
   */
  public final void setWidthState(boolean autoSizing, boolean customSized, int twipsWidth, double inchesWidth)
  // - set the cell's width
  {
    Document document;

    document = getHost();
    assignWidthState(autoSizing, customSized, twipsWidth, inchesWidth);
    document.store.updateWidth(this, autoSizing, customSized, twipsWidth, inchesWidth);
    flush(true, true);
  }


  /**
   * Assigns the fields only, with no undo, no store update and no flush.
   */
  public final void assignWidthState(boolean autoSizing, boolean customSized, int twipsWidth, double inchesWidth)
  {
    this.autoWidth = autoSizing;
    this.customWidth = customSized;
    this.widthTwips = twipsWidth;
    this.widthInches = inchesWidth;
  }


  public final void setOutlineLevel(int outlineLevel)
  // - update the cell's outline level
  {
    var document = getHost();

    document.store.updateOutlineLevel(this, outlineLevel);
  }


  @Override
  public final LayoutNode newInstance()
  {
    return (LayoutNode)new Column();
  }


  @Override
  public final void copyInto(LayoutNode target, ShapeOptions2 carrier)
  // - copy specific fields
  {
    super.copyInto((LayoutNode)target, carrier);

    var sibling = (Column)target;

    sibling.autoWidth        = autoWidth;
    sibling.customWidth      = customWidth;
    sibling.widthTwips       = widthTwips;
    sibling.widthInches      = widthInches;
    sibling.hidden           = hidden;
    sibling.span             = span;
    sibling.startIndex       = startIndex;

    // The format is copied into a fresh CellFormat, so source and copy do not share a record. If
    // the source has none, the target's cellData is left as it was.
    if (cellData != null)
    {
      sibling.cellData = new CellFormat();

      cellData.copyTo(sibling.cellData);
    }
  }


  @Override
  public final LayoutNode newBlank()
  // - create an instance of Column's blank equivalent
  {
    return (LayoutNode)new Spacer3();
  }


  /**
   * Span is clamped first, row offsets are recomputed from it, and then the store gets newLevel
   * exactly as passed, not the clamped value.
   */
  public final void changeLevel(int newLevel)
  // - set the span, then update the row and notify the document
  {
    Document document = getHost();

    setSpan(newLevel);
    ((TableRow3)parent).updateCellOffsets();
    document.store.updateSpan(this, newLevel);
  }


  public final void setSpan(int rida)
  // - update the column's span
  {
    // Any value below 1 becomes 1, so 0 or -3 both yield 1.
    span = MathUtil.maxInt(1, rida);
  }


  /**
   * Shallow mode puts a tab before every cell but the first. Deep mode puts a tab after every
   * cell.
   */
  @Override
  public final void collectInto(TextBuffer text, boolean deep)
  // - cells are separated by tabs
  {
    if (!deep && getIndexInParent() > 0)
    {
      text = text == null ? new TextBuffer() : text;
      CurrencyData.appendChar(text, (char)9);
    }

    super.collectInto(text, deep);

    if (deep)
    {
      text = text == null ? new TextBuffer() : text;
      CurrencyData.appendChar(text, (char)9);
    }
  }


  public final BorderProps getLineA()
  // - get the current border's colours
  // - return null if the cell has no format
  {
    PairedNodeV2 foo = getBorderSet();

    return foo == null ? null : (BorderProps)foo.getPrimary();
  }


  public final BorderProps getLineB()
  // - get the current border's colours
  // - return null if the cell has no format
  {
    PairedNodeV2 foo = getBorderSet();

    return foo == null ? null : (BorderProps)foo.getSecondary();
  }


  public final BorderProps getLineC()
  // - get the current border's colours
  // - return null if the cell has no format
  {
    PairedNodeV2 foo = getBorderSet();

    return foo == null ? null : (BorderProps)foo.getTertiary();
  }


  public final BorderProps getLineD()
  // - get the current border's colours
  // - return null if the cell has no format
  {
    PairedNodeV2 foo = getBorderSet();

    return foo == null ? null : (BorderProps)foo.getQuaternary();
  }


  /**
   * Null when there is no cell data; the four getLine methods then return null.
   */
  private PairedNodeV2 getBorderSet()
  // - return the border colour specifier
  {
    return cellData != null ? cellData.getShading() : (PairedNodeV2)null;
  }


  /**
   * Ignores clone and always returns a new provider. copyFormat reaches the base-class result.
   */
  @Override
  public final CharStyle getBounds(boolean clone)
  // - return a provider bound to this cell
  {
    return (CharStyle)new CellRunProvider(this);
  }


  public final CharStyle copyFormat()
  // - return the inherited value
  {
    return super.getBounds(true);
  }


  @Override
  public final Paragraph2 getStyle()
  // - return a provider bound to this cell
  {
    return (Paragraph2)new DocumentElementProvider(this);
  }


  public final Paragraph2 copyBlock()
  // - return the inherited value
  {
    return super.getStyle();
  }


  /**
   * Must match readFrom and writeTo: 1+1+4+8+1 = 15 bytes after the base fields. span and
   * startIndex are not stored.
   */
  @Override
  public final int serializedSize(SlideContext recipe)
  {
    return super.serializedSize(recipe)
           + /*int*/1  // autoWidth
           + /*int*/1  // customWidth
           + /*int*/4  // widthTwips
           + /*double*/8 // widthInches
           + /*int*/1; // hidden
  }


  /**
   * Little-endian layout after the base fields: autoWidth byte, customWidth byte, 4-byte
   * widthTwips, 8-byte widthInches, hidden byte.
   */
  @Override
  public final void readFrom(byte[] buffer, IntHolder2 startOffset, SlideContext src)
  // - read this object
  {
    super.readFrom(buffer, startOffset, src);

      this.autoWidth         = buffer[startOffset.value] != 0; if (startOffset != null) { startOffset.value ++; }
      this.customWidth       = buffer[startOffset.value] != 0; if (startOffset != null) { startOffset.value ++; }
      // Each byte is masked with 0xFF so sign extension cannot spoil the sum. Bytes 40 05 00 00
      // give 0x0540 = 1344.
      this.widthTwips        = ((int)buffer[startOffset.value++] & 0xFF) + (((int)buffer[startOffset.value++] & 0xFF) << 8) +
                               (((int)buffer[startOffset.value++] & 0xFF) << 16) + (((int)buffer[startOffset.value++] & 0xFF) << 24);
      this.widthInches       = ByteBuffer.wrap(buffer, startOffset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(); startOffset.value += 8;
      this.hidden            = buffer[startOffset.value] != 0; if (startOffset != null) { startOffset.value ++; }
  }


  @Override
  public final void writeTo(byte[] buffer, IntHolder2 startOffset, SlideContext srcRef)
  // - write this object
  {
    // Field order and widths must stay in step with readFrom.
    super.writeTo(buffer, startOffset, srcRef);

      buffer[startOffset.value] = (byte)(autoWidth ? 1 : 0); if (startOffset != null) { startOffset.value ++; }
      buffer[startOffset.value] = (byte)(customWidth ? 1 : 0); if (startOffset != null) { startOffset.value ++; }
      buffer[startOffset.value++] = (byte)widthTwips;
      buffer[startOffset.value++] = (byte)((widthTwips >>> 8) & 0xFF);
      buffer[startOffset.value++] = (byte)((widthTwips >>> 16) & 0xFF);
      buffer[startOffset.value++] = (byte)((widthTwips & 0xFF000000) >> 24);
      ByteBuffer.wrap(buffer, startOffset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(widthInches); startOffset.value += 8;
      buffer[startOffset.value] = (byte)(hidden ? 1 : 0); if (startOffset != null) { startOffset.value ++; }
  }
}
