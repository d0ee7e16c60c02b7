/*
 * Layout node for a section that may nest under another node of the same type through parent2,
 * forming a chain that getRoot follows to its top. Its origin is its own offset plus the extent of
 * the host document's selection when there is one, computed once and then cached. Copies share the
 * same parent2 and offset, and serialization defers to the base class.
 */
package formula;

public final class NestedSlideNode extends LayoutNode implements SectionBase {
   public NestedSlideNode(Section parent) {
      this.setParent(parent);
      this.parent2 = null;
      this.offset = 0;
   }

   public final void onReleased() {
   }

   public final NestedSlideNode getRoot() {
      return this.parent2 != null ? this.parent2.getRoot() : this;
   }

   public final int computeStart() {
      return 0;
   }

   public final int getOrigin() {
      // Filled on the first call and then returned as is, so later changes to offset or the
      // selection do not change the result while originValid stays true.
      if (!this.originValid) {
         this.originValid = true;
         this.originCache = this.offset;
         Document host = this.getHost();
         if (host.selection != null) {
            // For example, offset 10 with a selection extent of 4 gives origin 14.
            this.originCache += host.selection.getExtent();
         }
      }

      return this.originCache;
   }

   public final LayoutNode newInstance() {
      // The new node gets the same Section parent; copyInto fills in the rest.
      return new NestedSlideNode((Section)this.parent);
   }

   public final void copyInto(LayoutNode target, ShapeOptions2 options) {
      super.copyInto(target, options);
      NestedSlideNode copy = (NestedSlideNode)target;
      copy.parent2 = this.parent2;
      copy.offset = this.offset;
   }

   public final int serializedSize(SlideContext context) {
      return super.serializedSize(context);
   }

   public final void readFrom(byte[] bytes, IntHolder2 position, SlideContext context) {
      super.readFrom(bytes, position, context);
   }

   public final void writeTo(byte[] bytes, IntHolder2 position, SlideContext context) {
      super.writeTo(bytes, position, context);
   }

   public NestedSlideNode parent2 = null;
   public int offset = 0;
}
