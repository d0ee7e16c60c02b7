package formula;

/**
 * A CStringAtom constructed with the arguments byte 0 and char 6.
 */
final class TypeTab6 extends CStringAtom
   {
   public TypeTab6()
      {
      super( (byte) 0, (char) 6 );
      }
   }
