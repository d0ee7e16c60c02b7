package formula;

/**
 * Undo record of Document.applyFrame, the paragraph-format counterpart of SetTextStyleCommand:
 * onChanged saves the range's paragraph formats (DocumentEditor.layoutRange), undo puts them back
 * (layoutLimited) and execute applies the recorded format again.
 */
final class ApplyFrameCommand extends BaseCommand
{
   private TextCursor startCursor;
   private TextCursor endCursor;
   private Paragraph2 frame;
   private ValueList tempList;

   public ApplyFrameCommand(Document document, TextCursor start, TextCursor end, Paragraph2 paragraphFormat)
   {
      super(document, ArrayUtils.convert(new StringValue("Set Paragraph Format")));
      // Both cursors are root copies owned by this command and released in onReleased.
      startCursor = start.copyAtRoot();
      endCursor = end.copyAtRoot();
      // A detached copy of the format, as SetTextStyleCommand keeps its style.
      frame = paragraphFormat == null ? null : (Paragraph2)paragraphFormat.getOwner();
      if(frame != null)
      {
         frame.setChild((DocumentLayoutHelper)null);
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
      if(frame != null)
      {
         frame.release();
         frame = null;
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
      context2.store.layoutRange(startCursor, endCursor, tempList);
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      startCursor.releaseCaches();
      endCursor.releaseCaches();
      context2.store.layoutLimited(startCursor, endCursor, tempList, new IntHolder2(0), new IntHolder2(0));
      if(record != null)
      {
         record.setHeader(new TextRange(startCursor, endCursor));
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      startCursor.releaseCaches();
      endCursor.releaseCaches();
      context2.store.applyFrameInternal(startCursor, endCursor, frame, false);
      if(record != null)
      {
         record.setHeader(new TextRange(startCursor, endCursor));
      }
      return true;
   }
}
