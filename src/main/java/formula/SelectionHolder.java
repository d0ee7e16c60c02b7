/*
 * Mutable holder for a TextSelection, which is null until a caller assigns it.
 */
package formula;

public final class SelectionHolder {
   public TextSelection selection = null;

   public SelectionHolder(TextSelection source) {
   }
}
