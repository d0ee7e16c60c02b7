/*
 * A CStringAtom preset through the base constructor with a zero byte and char 1, adding nothing
 * else.
 */
package formula;

final class EmptyRecord extends CStringAtom {
   public EmptyRecord() {
      super((byte)0, (char)1);
   }
}
