/*
 * Sets the column count of every section in a text range as an undoable command. The constructor
 * copies both cursors to the root and creates an empty list. onChanged walks the sections from
 * start to end and stores a SectionRef with each one's current column count. execute applies the
 * new count over the range, and undo writes each saved count back at the start of its section.
 * onChildChanged swaps any saved section whose serial matches for the retained replacement.
 */
package formula;

final class SetColumnsCommand extends BaseCommand
{

   private TextCursor startCursor;
   private TextCursor endCursor;
   private int columns;
   /**
    * SectionRef entries filled by onChanged; each index field holds the saved column count.
    */
   private ValueList sections;

   public SetColumnsCommand(Document document, TextCursor start, TextCursor end, int columnCount)
   {
      super(document, ArrayUtils.convert(new StringValue("Set Columns")));
      startCursor = null;
      endCursor = null;
      columns = 0;
      sections = null;
      startCursor = start.copyAtRoot();
      endCursor = end.copyAtRoot();
      columns = columnCount;
      sections = CurrencyData.newDefault();
   }

   @Override
   public final void onReleased()
   {
      if(startCursor != null)
      {
         startCursor.release();
         startCursor = null;
      }
      if(endCursor != null)
      {
         endCursor.release();
         endCursor = null;
      }
      // The items are released before the list itself.
      CurrencyData.releaseAll(sections);
      if(sections != null)
      {
         sections.release();
         sections = null;
      }
   }

   @Override
   public final void onChanged()
   {
      Section section = startCursor.getSectionProps();
      Section lastSection = endCursor.getSectionProps();
      // remember the column count of every section in the range
      do
      {
         int columnCount = section.columns;
         CurrencyData.add(sections, new SectionRef(section, columnCount), false);
         if(section == lastSection)
         {
            return;
         }
         // The walk stops at a null section. It also stops before recording the last section when
         // the end cursor sits at its run start. With sections A, B and C and the end at C's run
         // start, A and B are saved; otherwise C is saved too.
         section = section.nextPage();
      } while((section != lastSection || !endCursor.atRunStart()) && section != null);
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      int count = CurrencyData.size(sections);
      for(int i = 0; i < count; i++)
      {
         SectionRef sectionref = (SectionRef)CurrencyData.get(sections, i);
         TextCursor cursor = sectionref.section.newCursor(0, false);
         context2.store.setColumns(cursor, cursor, sectionref.index);
         if(cursor != null)
         {
            cursor.release();
         }
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      startCursor.releaseCaches();
      endCursor.releaseCaches();
      context2.store.setColumns(startCursor, endCursor, columns);
      return true;
   }

   @Override
   public final void onChildChanged(int i, int j, DocumentLayoutHelper replacement, boolean flag)
   {
      int count = CurrencyData.size(sections);
      for(int k = 0; k < count; k++)
      {
         SectionRef sectionref = (SectionRef)CurrencyData.get(sections, k);
         if(sectionref.section != null && i == sectionref.section.serial)
         {
            sectionref.section.release();
            sectionref.section = (Section)(replacement == null ? null : replacement.retain());
         }
      }
   }
}
