package formula;

/**
 * Helpers of the text edit commands.
 */
final class EditUtils
{
   private EditUtils()
   {
   }

   /** A stored cursor is used again against a changed document: its cached positions go. */
   static void validateCursor(TextCursor cursor)
   {
      if (cursor != null)
         cursor.releaseCaches();
   }

   /**
    * Each node the store just gave back is linked to the saved piece with the same owner, so that
    * piece takes the node's place when the command runs again.
    */
   static void applyEntries(DeleteContentAction action, ArgList nodes)
   {
      for (int i = 0, n = CurrencyData.sizeOf(nodes); i < n; i++)
      {
         DocumentLayoutHelper node = CurrencyData.itemAt(nodes, i);
         if (node instanceof LayoutNode)
            action.linkPiece((LayoutNode) node);
      }
   }
}
