/*
 * Records a section break's type and serial so the break can be inserted or removed at a
 * root-level cursor. onChanged reads both from the section given by nextPage. execute inserts a
 * break of that type at a copy of the cursor and maps the old serial to the new one through the
 * context. undo removes the section at the cursor.
 */
package formula;

final class DeleteSectionBreakAction extends BaseCommand
{
  private TextCursor range = null;
  /**
   * The type stays _sbt_new_page and the position stays 0 until onChanged reads the real values.
   */
  private SectionBreakType sectionType = SectionBreakType._sbt_new_page;
  private int sectionPosition = 0;

  public DeleteSectionBreakAction(Document parent, TextCursor cursor)
  {
    super(parent, ArrayUtils.convert(new StringValue("Delete Section Break")));
    this.range = cursor.copyAtRoot();
    this.sectionType = SectionBreakType._sbt_new_page;
    this.sectionPosition = 0;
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
  public final void onChanged()
  {
    Section section = this.range.getSectionProps().nextPage();
    this.sectionType = section.pageBreak;
    this.sectionPosition = section.serial;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.range.releaseCaches();
    TextCursor cursor = (TextCursor)(this.range.copy());
    LayoutNode section = this.context2.store.insertSectionBreak(cursor, this.sectionType);
    // Relink the reinserted section to the recorded one
    this.context.refresh(this.sectionPosition, section.serial, section, true);
    // The new serial is stored so the next execute maps from the section this one inserted.
    this.sectionPosition = section.serial;
    if (record != null)
      record.setHeader(new TextRange(this.range, cursor));

    cursor.release();
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    // Remove the section break
    this.range.releaseCaches();
    this.context2.store.removeSection(this.range);

    if (record != null)
    {
      record.setHeader(new TextRange(this.range, this.range));
    }


    return true;
  }

  @Override
  public final void onChildChanged(int oldIndex, int newIndex, DocumentLayoutHelper newChild, boolean simple)
  {
    // Update the caret range if it matched the specified target
    this.range.replaceIfMatching(oldIndex, newChild);
  }

}
