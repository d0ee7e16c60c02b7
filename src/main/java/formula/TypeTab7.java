package formula;

/**
 * A CStringAtom constructed with the arguments byte 0 and char 7.
 */
final class TypeTab7 extends CStringAtom
   {
   public TypeTab7()
      {
      super( (byte) 0, (char) 7 );
      }
   }
