/*
 * Adds elements through the base container and returns whether the base class accepted them, and
 * resolves by handing itself and the color holder to the parent resolver given at construction.
 */
package formula;

final class BookmarkVisitor extends BlockContainer {
   public ChainedResolver parent = null;

   public BookmarkVisitor(ChainedResolver parent) {
      this.parent = parent;
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean addElement(XmlElement element) {
      boolean added = false;
      if (super.addElement(element)) {
         added = true;
      } else if (!element.equalsString("w:bookmarkStart")) {
         element.equalsString("w:bookmarkEnd");
      }

      return added;
   }

   @Override
   public final Paragraph3 resolve(IntHolder2 color) {
      return this.parent.resolveWith(this, color);
   }
}
