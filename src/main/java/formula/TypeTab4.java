package formula;

/**
 * A CStringAtom constructed with the arguments byte 0 and char 4.
 */
final class TypeTab4 extends CStringAtom
   {
   public TypeTab4()
      {
      super( (byte) 0, (char) 4 );
      }
   }
