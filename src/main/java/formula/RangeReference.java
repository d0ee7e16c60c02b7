/*
 * Represents a reference into a named table, resolved to sheet coordinates on demand. specialItem
 * picks the rows: 0 for the data body between the fill rows, -1 for the row from currentRowIndex,
 * -2 for the header row and -3 for the totals row. The optional start and end columns narrow the
 * columns, counted from the table's first column. Bounds are recomputed from the table on every
 * call, and getRawText rebuilds the textual form from the same fields.
 */
package formula;

public final class RangeReference
  extends AreaRef
{
  private Table table = null;
  /**
   * Null startColumn means the table's first column, and null endColumn means its last column.
   */
  private TableRow2 startColumn = null;
  private TableRow2 endColumn = null;
  /**
   * Row selector for the bounds and getRawText: 0 body, -1 this row, -2 headers, -3 totals; any
   * other value leaves both row bounds at -1.
   */
  private int specialItem = -1;
  
  @Override
  public final Expression newInstance()
  {
    return new RangeReference(null, this);
  }
  
  @Override
  public final int getSpan()
  {
    return 10;
  }
  
  @Override
  public final int startRow(CellReference location)
  {
    int value = -1;
    // The body starts after the top fill rows: first row 4 and fill start 1 give row 5. Header and
    // totals selections give -1 when the table has no such row.
    if (this.specialItem == 0)
    {
      int offset = this.table.getFirstRow();
      value = this.table.getFillStart() + offset;
    }
    else if (this.specialItem == -1)
    {
      int rowIndex = currentRowIndex();
      value = rowIndex == -1 ? -1 : rowIndex;
    }
    else if (this.specialItem == -2)
    {
      int rowIndex = headersRowIndex();
      if (rowIndex != -1) {
        value = rowIndex;
      }
    }
    else if (this.specialItem == -3)
    {
      int rowIndex = totalsRowIndex();
      if (rowIndex != -1) {
        value = rowIndex;
      }
    }
    return value;
  }
  
  @Override
  public final int startCol(CellReference location)
  {
    // min and max keep the bounds ascending even when the start column lies after the end column:
    // first column 2 with column indexes 3 and 1 gives columns 3 to 5.
    int value = MathUtil.minInt(firstColumnIndex(), lastColumnIndex());
    return value;
  }
  
  @Override
  public final int endRow(CellReference location)
  {
    int value = -1;
    if (this.specialItem == 0)
    {
      // The body ends before the bottom fill rows: last row 20 and fill end 1 give row 19.
      value = this.table.getLastRow() - this.table.getFillEnd();
    }
    else if (this.specialItem == -1)
    {
      int rowIndex = currentRowIndex();
      value = rowIndex == -1 ? -1 : rowIndex;
    }
    else if (this.specialItem == -2)
    {
      int rowIndex = headersRowIndex();
      if (rowIndex != -1) {
        value = rowIndex;
      }
    }
    else if (this.specialItem == -3)
    {
      int rowIndex = totalsRowIndex();
      if (rowIndex != -1) {
        value = rowIndex;
      }
    }
    return value;
  }
  
  @Override
  public final int endCol(CellReference location)
  {
    int value = MathUtil.maxInt(firstColumnIndex(), lastColumnIndex());
    return value;
  }
  
  private int currentRowIndex()
  {
    int rowIndex = -1;
    // Yields -1 when there is no node or it has no sharedFormula reference.
    CellData2 cellData = findRangeNode();
    if (cellData != null)
    {
      CellReference reference = cellData.sharedFormula;
      if (reference != null) {
        rowIndex = reference.column;
      }
    }
    return rowIndex;
  }
  
  private int headersRowIndex()
  {
    // The header row exists only when fill start is positive, and it is then the table's first
    // row.
    return this.table.getFillStart() > 0 ? this.table.getFirstRow() : -1;
  }
  
  private int totalsRowIndex()
  {
    int fillEnd = this.table.getFillEnd();
    // The totals row is the first of the bottom fill rows: last row 20 gives 20 with fill end 1
    // and 19 with fill end 2.
    return fillEnd > 0 ? this.table.getLastRow() - fillEnd + 1 : -1;
  }
  
  private int firstColumnIndex()
  {
    int value = this.table.getFirstColumn();
    if (this.startColumn != null) {
      value += this.startColumn.index;
    }
    return value;
  }
  
  private int lastColumnIndex()
  {
    int value = this.endColumn != null ? this.table.getFirstColumn() + this.endColumn.index : this.table.getLastColumn();
    
    return value;
  }
  
  @Override
  public final StringValue getRawText(boolean absolute)
  {
    ValueHolder value = new ValueHolder();
    if (isValid())
    {
      // A missing table still yields text, using UNKNOWN as the name.
      StringValue tableName = this.table != null ? this.table.getBottomBorder() : new StringValue("UNKNOWN");
      
      StringValue startName = this.startColumn != null ? this.startColumn.getValueCell() : null;
      
      StringValue endName = this.endColumn != null ? this.endColumn.getValueCell() : null;
      
      TextBuffer text = CurrencyData.newBuilder();
      CurrencyData.appendIfPresent(text, tableName);
      // The outer brackets wrap the item list when a start column is set or the whole body is
      // meant.
      if ((this.startColumn != null) || (this.specialItem == 0)) {
        CurrencyData.appendChar(text, '[');
      }
      // Row items come first, then a comma and the column or column pair, e.g.
      // Sales[[#Headers],[Qty]:[Price]]; without a start column only the item follows the name, as
      // in Sales[#Totals].
      if ((this.specialItem == -1) || (this.specialItem == -3) || (this.specialItem == -2))
      {
        if (this.specialItem == -1) {
          CurrencyData.appendStringIfPresent(text, "[#This Row]");
        } else if (this.specialItem == -2) {
          CurrencyData.appendStringIfPresent(text, "[#Headers]");
        } else {
          CurrencyData.appendStringIfPresent(text, "[#Totals]");
        }
        if (this.startColumn != null)
        {
          CurrencyData.appendChar(text, ',');
          CurrencyData.appendChar(text, '[');
          appendEscaped(startName, text);
          CurrencyData.appendChar(text, ']');
          // Column names equal ignoring case are written once.
          if (!CurrencyData.equalsIgnoreCase3(startName, endName))
          {
            CurrencyData.appendChar(text, ':');
            CurrencyData.appendChar(text, '[');
            appendEscaped(endName, text);
            CurrencyData.appendChar(text, ']');
          }
        }
      }
      else if (this.specialItem == 0)
      {
        // For the body, a single column is written bare inside the outer brackets, as Sales[Qty],
        // while two columns become Sales[[Qty]:[Price]].
        if ((startName != null) || (endName != null)) {
          if (CurrencyData.equalsIgnoreCase3(startName, endName))
          {
            appendEscaped(startName, text);
          }
          else
          {
            CurrencyData.appendChar(text, '[');
            appendEscaped(startName, text);
            CurrencyData.appendChar(text, ']');
            CurrencyData.appendChar(text, ':');
            CurrencyData.appendChar(text, '[');
            appendEscaped(endName, text);
            CurrencyData.appendChar(text, ']');
          }
        }
      }
      if ((this.startColumn != null) || (this.specialItem == 0)) {
        CurrencyData.appendChar(text, ']');
      }
      value.value = text;
    }
    else
    {
      // An invalid reference is rendered as the #REF! error text instead.
      value.value = CurrencyData.copyBuilderFromElc(CellError.makeError("#REF!"));
    }
    return (StringValue)value.take();
  }
  
  /**
   * Prefixes each opening or closing bracket and each apostrophe with an apostrophe, so Q[1] is
   * written as Q'[1']; the switch falls through to the append of the character itself for every
   * input character.
   */
  private static void appendEscaped(StringValue name, TextBuffer buf)
  {
    for (int i = 0; i < CurrencyData.lengthOfElc(name); i++)
    {
      char ch = CurrencyData.charAtIndex(name, i);
      switch (ch)
      {
      case '[': 
      case ']': 
      case '\'': 
        CurrencyData.appendChar(buf, '\'');
      }
      CurrencyData.appendChar(buf, ch);
    }
  }
  
  /**
   * Takes the table, column objects and row selector from other, sharing the same objects; with no
   * source it becomes a body reference with specialItem 0 and no table.
   */
  public RangeReference(DocumentLayoutHelper peer, RangeReference other)
  {
    super(null, other);
    if (other != null)
    {
      this.table = other.table;
      this.startColumn = other.startColumn;
      this.endColumn = other.endColumn;
      this.specialItem = other.specialItem;
    }
    else
    {
      this.table = null;
      this.startColumn = null;
      this.endColumn = null;
      this.specialItem = 0;
    }
  }
  
  /**
   * Refers to the data body of a single column, used as both the start and end column.
   */
  public RangeReference(DocumentLayoutHelper peer, SheetModel sheet, Table table, TableRow2 column)
  {
    super(null, sheet, false, 0, 0, 0, 0, true, true, true, true, false);
    this.table = table;
    this.endColumn = column;
    this.startColumn = column;
    this.specialItem = 0;
  }
  
  public RangeReference(DocumentLayoutHelper peer, SheetModel sheet, Table table, TableRow2 startColumn, TableRow2 endColumn, int specialItem)
  {
    super(null, sheet, false, 0, 0, 0, 0, true, true, true, true, false);
    this.table = table;
    this.startColumn = startColumn;
    this.endColumn = endColumn;
    this.specialItem = specialItem;
  }
}
