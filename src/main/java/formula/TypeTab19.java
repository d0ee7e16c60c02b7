package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 19.
 */
final class TypeTab19 extends TextAtom
   {
   public TypeTab19()
      {
      super( (byte) 0, (char) 19 );
      }
   }
