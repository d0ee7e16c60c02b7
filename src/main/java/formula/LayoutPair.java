/*
 * Pairs a TabStopType position with a TabLeader wrap value, both held in public mutable fields.
 */
package formula;

public final class LayoutPair {
   public TabLeader wrap;
   public TabStopType position;

   public LayoutPair(TabStopType position, TabLeader wrap, boolean flag) {
      this.position = position;
      this.wrap = wrap;
   }
}
