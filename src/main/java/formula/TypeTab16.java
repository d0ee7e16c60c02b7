package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 16.
 */
final class TypeTab16 extends TextAtom
   {
   public TypeTab16()
      {
      super( (byte) 0, (char) 16 );
      }
   }
