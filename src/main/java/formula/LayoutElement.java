/*
 * Base item placed on a TextLine. It spans from a head cursor to a tail cursor and carries the
 * visible, complete and hidden flags that callers read. Subclasses override computeBounds; here it
 * returns an empty rect, and getRect delegates to it.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

public class LayoutElement {
   public TextCursor head;
   public TextCursor tail;
   protected TEXT_RECT bounds;
   protected boolean visible;
   public boolean complete;
   public boolean hidden = false;

   public LayoutElement(TextLine line) {
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final TextCursor getHead() {
      return this.head;
   }

   public final TextCursor getTail() {
      return this.tail;
   }

   public TEXT_RECT computeBounds() {
      return TEXT_RECT.empty3();
   }

   public TEXT_RECT getRect() {
      return this.computeBounds();
   }

   /**
    * Sets the tail to the head's position moved by amount. An existing tail object is reused in
    * place, so holders of that object see the new position.
    */
   public final void extend(int amount) {
      if(this.tail == null) {
         this.tail = this.head.copy();
      } else {
         this.tail.assignFrom(this.head);
      }

      this.tail.moveBy(amount);
   }

   // A run that starts inside its paragraph continues text from an earlier line.
   public boolean isContinuation() {
      return this.head != null && !this.head.atBlockStart();
   }

   public boolean isFixed() {
      return false;
   }
}
