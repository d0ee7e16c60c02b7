/*
 * Records the paragraph at a cursor so a paragraph break can be put back there. afterRun captures
 * the paragraph's last child and fill, releasing any earlier capture so one set is held at a time.
 * undo splits the paragraph at the captured run and gives the returned paragraph the captured
 * fill. execute drops the cursor caches, calls onChanged and isEditable, and records a zero-length
 * range. onChildChanged keeps the cursor and the captured run on replacement nodes.
 */
package formula;

final class DeleteParagraphBreakAction extends BaseCommand
{
  private TextCursor range;
  private LayoutNode paragraphStart;
  private CharStyle paragraphProps;

  public DeleteParagraphBreakAction(Document parent, TextCursor range)
  {
    super(parent, ArrayUtils.convert(new StringValue("Delete Paragraph Break")));
    // The cursor is taken with copyAtRoot and released in onReleased.
    this.range = range.copyAtRoot();
    this.paragraphStart = null;
    this.paragraphProps = null;
  }

  @Override
  public final void onReleased()
  {
    if (this.range != null)
    {
      this.range.release();
      this.range = null;
    }

    if (this.paragraphStart != null)
    {
      this.paragraphStart.release();
      this.paragraphStart = null;
    }

    if (this.paragraphProps != null)
    {
      this.paragraphProps.release();
      this.paragraphProps = null;
    }
  }

  @Override
  public final void afterRun()
  {
    // Preserve the paragraph boundary and its properties so that the break can be restored later.
    if (this.paragraphStart != null)
    {
      this.paragraphStart.release();
      this.paragraphStart = null;
    }
    if (this.paragraphProps != null)
    {
      this.paragraphProps.release();
      this.paragraphProps = null;
    }
    Paragraph para = this.range.findSpanHere();
    // A paragraph with no last child leaves paragraphStart null.
    LayoutNode marker = (LayoutNode)para.getLastChild();
    this.paragraphStart = (LayoutNode)(marker != null ? marker.retain() : null);
    CharStyle props = para.getFillOrDefault(false);
    this.paragraphProps = (CharStyle)(props != null ? props.retain() : null);
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    TextCursor cursor = (TextCursor)(this.range.copy());
    // undo depends on afterRun having captured paragraphStart; the working copy is placed on that
    // run before the split.
    cursor.setRun(this.paragraphStart);
    // Split the paragraph at the cursor.
    Paragraph para = this.context2.store.registerBreak(cursor);

    // The paragraph returned by registerBreak receives the captured fill. Nothing is applied when no
    // fill was captured.
    if (this.paragraphProps != null)
    {
      para.replaceFill(this.paragraphProps);
    }
    if (record != null)
    {
      int e = this.range.absoluteOffset();
      // The range spans one position: an absolute offset of 40 records 40 to 41.
      record.setHeader(new TextRange(this.context2.store, e, e + 1));
    }

    cursor.release();
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.range.releaseCaches();
    onChanged();
    this.context2.store.isEditable(this.range);

    if (record != null)
    {
      record.setHeader(new TextRange(this.range.getNode(), this.range.getOffsetValue(), this.range.getOffsetValue()));
    }
    return true;
  }

  @Override
  public final void onChildChanged(int oldIndex, int newIndex, DocumentLayoutHelper newChild, boolean simple)
  {
    this.range.replaceIfMatching(oldIndex, newChild);
    // Retain the new element in place of the replaced one.
    if (this.paragraphStart != null && this.paragraphStart.serial == oldIndex)
    {
      if (this.paragraphStart != null)
      {
        this.paragraphStart.release();
        this.paragraphStart = null;
      }
      this.paragraphStart = (LayoutNode)(newChild != null ? newChild.retain() : null);
    }
  }

}
