/*
 * Counts each save made on the listener so pop can unwind nested saves by a relative or absolute
 * amount.
 */
package formula;

public final class CounterStack extends DocumentLayoutHelper {
   private RenderListener r = null;
   private int metrics = 0;

   public CounterStack(RenderListener r) {
      this.r = r;
      this.metrics = 0;
   }

   public final void onReleased() {
   }

   public final void push() {
      this.r.save();
      ++this.metrics;
   }

   /**
    * At depth 3, pop(-2) and pop(1) each restore twice; pop(3) does nothing.
    */
   public final void pop(int i) {
      if (i < 0) {
         do {
            this.r.restore();
            --this.metrics;
            ++i;
         } while(i < 0);
      } else if (i < this.metrics) {
         for(i = this.metrics - i; i > 0; --this.metrics) {
            --i;
            this.r.restore();
         }
      }

   }
}
