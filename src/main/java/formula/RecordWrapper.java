/*
 * Instances come only from create, which runs init with the shape context before returning; the
 * option readers add nothing to the base class behaviour.
 */
package formula;

final class RecordWrapper extends ShapeOptionReader {
   private RecordWrapper(XmlElement ifc) {
      super(ifc);
   }

   @Override
   public final void onReleased() {
   }

   public static RecordWrapper create(XmlElement ifc, ShapeContext source) {
      RecordWrapper wrapper = new RecordWrapper(ifc);
      wrapper.init(source);
      return wrapper;
   }

   @Override
   public final boolean readOption(LiteralValue attr, ShapeContext source) {
      return super.readOption(attr, source);
   }

   @Override
   public final boolean readComplex(XmlElement ifc, ShapeContext source) {
      return super.readComplex(ifc, source);
   }
}
