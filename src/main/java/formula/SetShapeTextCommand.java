/*
 * Replaces the paragraphs of a floating shape's text box as an undoable command. The constructor
 * retains the new text and onChanged retains the old text, and onReleased releases both. execute
 * and undo each install one of them through shapeProps.setListParagraph and point the record's
 * footer at the floating item.
 */
package formula;

final class SetShapeTextCommand extends FloatingItemAction
{

   private ListParagraph newText;
   private ListParagraph previousText;

   public SetShapeTextCommand(Document document, FloatingShapeAnchor item, ListParagraph text)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Shape Text")));
      newText = null;
      previousText = null;
      DocumentLayoutHelper retained;
      if(text == null)
      {
         retained = null;
      } else
      {
         retained = text.retain();
      }
      newText = (ListParagraph)retained;
      previousText = null;
   }

   @Override
   public final void onReleased()
   {
      if(newText != null)
      {
         newText.release();
         newText = null;
      }
      if(previousText != null)
      {
         previousText.release();
         previousText = null;
      }
   }

   @Override
   public final void onChanged()
   {
      ImageFrame frameimage = ((Shape2)floatingItem.getShape()).getTextBox(true);
      // The old text gets its own retain, since the text box it came from is released below.
      previousText = frameimage.imageData;
      if(previousText != null)
      {
         previousText.retain();
      }
      if(frameimage != null)
      {
         frameimage.release();
      }
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setListParagraph(previousText);
      // The footer is swapped only when it is a different object. The old footer is released and
      // the floating item is retained in its place, so a record already holding this item keeps
      // its single reference.
      if(record != null && record.footer != floatingItem)
      {
         if(record.footer != null)
         {
            record.footer.release();
            record.footer = null;
         }
         DocumentLayoutHelper retained;
         if(floatingItem == null)
         {
            retained = null;
         } else
         {
            retained = floatingItem.retain();
         }
         record.footer = (FloatingShapeAnchor)retained;
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setListParagraph(newText);
      if(record != null && record.footer != floatingItem)
      {
         if(record.footer != null)
         {
            record.footer.release();
            record.footer = null;
         }
         DocumentLayoutHelper retained;
         if(floatingItem == null)
         {
            retained = null;
         } else
         {
            retained = floatingItem.retain();
         }
         record.footer = (FloatingShapeAnchor)retained;
      }
      return true;
   }
}
