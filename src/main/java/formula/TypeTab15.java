package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 15.
 */
final class TypeTab15 extends TextAtom
   {
   public TypeTab15()
      {
      super( (byte) 0, (char) 15 );
      }
   }
