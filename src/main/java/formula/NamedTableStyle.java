package formula;

/**
 * A table style of the workbook's stylesheet (a tableStyle element), read lazily by build like
 * NamedCellStyle; the getters call ensureBuilt first.
 */
final class NamedTableStyle extends ParagraphBase
{
   private StringValue tableName = null;

   public NamedTableStyle(StyleSheet styleSheet)
   {
      super(styleSheet);
   }

   @Override
   public final void onReleased()
   {
      if (tableName != null)
      {
         tableName.release();
         tableName = null;
      }
   }

   @Override
   public final void build()
   {
      tableName = this.element.getAttributeString("name");
   }

   public final StringValue getName()
   {
      ensureBuilt();
      return tableName;
   }

   public final void load()
   {
      ensureBuilt();
   }
}
