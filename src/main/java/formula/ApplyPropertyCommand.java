package formula;

/**
 * Undo record of Document.applyProperty (a section break of the given type at the cursor), the
 * counterpart of DeleteSectionBreakAction: undo takes the break out again, execute puts a break of
 * the recorded type back at the recorded position.
 */
final class ApplyPropertyCommand extends BaseCommand
{
  private TextCursor range = null;
  private SectionBreakType sectionType = SectionBreakType._sbt_new_page;

  public ApplyPropertyCommand(Document parent, TextCursor cursor, SectionBreakType type)
  {
    super(parent, ArrayUtils.convert(new StringValue("Insert Section Break")));
    this.range = cursor.copyAtRoot();
    this.sectionType = type;
  }

  @Override
  public final void onReleased()
  {
    if (this.range != null)
    {
      this.range.release();
      this.range = null;
    }
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    this.range.releaseCaches();
    this.context2.store.removeSection(this.range);
    if (record != null)
      record.setHeader(new TextRange(this.range, this.range));
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.range.releaseCaches();
    TextCursor cursor = (TextCursor)(this.range.copy());
    this.context2.store.insertSectionBreak(cursor, this.sectionType);
    if (record != null)
      record.setHeader(new TextRange(this.range, cursor));
    cursor.release();
    return true;
  }

  @Override
  public final void onChildChanged(int oldIndex, int newIndex, DocumentLayoutHelper newChild, boolean simple)
  {
    this.range.replaceIfMatching(oldIndex, newChild);
  }
}
