/*
 * Holds one mutable ListenerRecord reference in a public field, which is null until a caller
 * assigns it.
 */
package formula;

public final class ContentHolder {
   public ListenerRecord content;
}
