package formula;

/**
 * A CStringAtom constructed with the arguments byte 0 and char 3.
 */
final class TypeTab3 extends CStringAtom
   {
   public TypeTab3()
      {
      super( (byte) 0, (char) 3 );
      }
   }
