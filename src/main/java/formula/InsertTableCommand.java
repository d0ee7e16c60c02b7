package formula;

/**
 * Undo of a table inserted at a cursor (Document.insertNode): the table goes in before the
 * paragraph at the cursor, so it starts where that paragraph started. Undo takes the table at that
 * start out again; redo puts a new table of the same size there.
 */
final class InsertTableCommand extends BaseCommand
{
  private TextCursor at = null;
  private int start = 0;
  private int depth = 0;
  private int columns = 0;
  private int rows = 0;
  // Whether the table stands in the text (after the insert and after a redo).
  private boolean present = true;

  public InsertTableCommand(Document document, TextCursor cursor, int columns, int rows)
  {
    super(document, ArrayUtils.convert(new StringValue("Insert Table")));
    Paragraph para = cursor.findSpanHere();
    this.start = para != null ? para.getStart() : cursor.absoluteOffset();
    this.depth = (para != null ? para.getDepth() : cursor.getColumn()) + 1;
    this.at = cursor.copyAtRoot();
    this.columns = columns;
    this.rows = rows;
  }

  @Override
  public final void onReleased()
  {
    if (this.at != null)
    {
      this.at.release();
      this.at = null;
    }
  }

  private boolean toggle(TextDocumentRecord record)
  {
    if (this.present)
    {
      DayProfile table = this.context2.store.findWithDepth(this.start, this.depth);
      if (table == null)
        return false;
      this.context2.store.removeNode(table);
    }
    else
    {
      TextCursor cursor = this.context2.store.cursorAt(this.start, false);
      DayProfile table = this.context2.store.insertNode(cursor, this.columns, this.rows);
      cursor.release();
      if (table == null)
        return false;
      table.dirty = true;
    }
    this.present = !this.present;
    if (record != null)
      record.setHeader(new TextRange(this.context2.store, this.start, this.start));
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    return toggle(record);
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    return toggle(record);
  }
}
