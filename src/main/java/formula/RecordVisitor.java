/*
 * Single-method callback that receives an ObjectHolder, and each implementation decides what to do
 * with it.
 */
package formula;

public interface RecordVisitor {
   void accept(ObjectHolder holder);
}
