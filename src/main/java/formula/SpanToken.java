/*
 * A PropertyEntry of a given kind within a list, which also records a first and a last index.
 */
package formula;

public final class SpanToken extends PropertyEntry {
   public int firstIndex = 0;
   public int lastIndex = 0;

   public SpanToken(ShapePropertyList list, int kind, int firstIndex, int lastIndex, int firstOffset, int lastOffset) {
      super(list, kind);
      this.firstIndex = firstIndex;
      this.lastIndex = lastIndex;
   }
}
