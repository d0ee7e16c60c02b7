/*
 * Applies a character style to a text range as an undoable command. onChanged saves the range's
 * existing styles into tempList. execute applies the stored style, undo restores the saved ones,
 * and both then set the record's header to the range. onChildChanged lets both cursors follow a
 * replaced node, and onReleased releases the cursors, the style and the saved list.
 */
package formula;

final class SetTextStyleCommand extends BaseCommand
{

   private TextCursor startCursor;
   private TextCursor endCursor;
   private CharStyle style;
   private ValueList tempList;

   public SetTextStyleCommand(Document document, TextCursor start, TextCursor end, CharStyle charStyle)
   {
      super(document, ArrayUtils.convert(new StringValue("Set Text Style")));
      startCursor = null;
      endCursor = null;
      style = null;
      tempList = null;
      startCursor = start.copyAtRoot();
      endCursor = end.copyAtRoot();
      Object copy;
      if(charStyle == null)
      {
         copy = null;
      } else
      {
         // The stored style is what charStyle.getOwner() returns, cast to CharStyle;
         // setChild(null) then clears its child.
         copy = charStyle.getOwner();
      }
      style = (CharStyle)copy;
      if(style != null)
      {
         ((ChildWrapper)style).setChild((DocumentLayoutHelper)null);
      }
      tempList = CurrencyData.newDefault();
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
      if(style != null)
      {
         style.release();
         style = null;
      }
      CurrencyData.releaseAll(tempList);
      if(tempList != null)
      {
         tempList.release();
         tempList = null;
      }
   }

   @Override
   public final void onChanged()
   {
      // Must run before undo, so that tempList holds the styles undo puts back.
      context2.store.saveTextStyles(startCursor, endCursor, tempList);
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      // Both cursors drop their caches before the store edits the range, as in execute.
      startCursor.releaseCaches();
      endCursor.releaseCaches();
      IntHolder2 intholder = new IntHolder2(0);
      IntHolder2 intholder1 = new IntHolder2(0);
      context2.store.restoreTextStyles(startCursor, endCursor, tempList, intholder, intholder1);
      if(record != null)
      {
         TextRange textrange = new TextRange(startCursor, endCursor);
         record.setHeader(textrange);
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      startCursor.releaseCaches();
      endCursor.releaseCaches();
      context2.store.applyTextStyle(startCursor, endCursor, style, false);
      if(record != null)
      {
         TextRange textrange = new TextRange(startCursor, endCursor);
         record.setHeader(textrange);
      }
      return true;
   }

   @Override
   public final void onChildChanged(int i, int j, DocumentLayoutHelper replacement, boolean flag)
   {
      // Each cursor swaps its node for the replacement only when the serial matches i.
      startCursor.replaceIfMatching(i, replacement);
      endCursor.replaceIfMatching(i, replacement);
   }
}
