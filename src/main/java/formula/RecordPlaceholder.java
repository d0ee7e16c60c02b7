/*
 * Placeholder built only through create, which constructs it under an XML parent and passes the
 * given context to parse before returning it.
 */
package formula;

final class RecordPlaceholder extends ShapeOptionReader {
   private RecordPlaceholder(XmlElement parent) {
      super(parent);
   }

   @Override
   public final void onReleased() {
   }

   public static RecordPlaceholder create(XmlElement parent, ShapeContext ctx) {
      RecordPlaceholder result = new RecordPlaceholder(parent);
      result.parse(ctx);
      return result;
   }
}
