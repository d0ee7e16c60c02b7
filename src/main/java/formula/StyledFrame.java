/*
 * Built only through create, which constructs the frame from an XML element and then attaches it
 * to the shape context. Releasing it does nothing.
 */
package formula;

final class StyledFrame extends ColorChoice2 {
   private StyledFrame(XmlElement element) {
      super(element);
   }

   @Override
   public final void onReleased() {
   }

   public static StyledFrame create(XmlElement element, ShapeContext context) {
      StyledFrame frame = new StyledFrame(element);
      frame.attach(context);
      return frame;
   }
}
