/*
 * Wraps a holder in a ShapePropertyList and frees nothing when released.
 */
package formula;

public final class EmptyRefNode extends ShapePropertyList {
   public EmptyRefNode(PropertyListHolder holder) {
      super(holder);
   }

   @Override
   public final void onReleased() {
   }
}
