package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 9.
 */
final class TypeTab9 extends TextAtom
   {
   public TypeTab9()
      {
      super( (byte) 0, (char) 9 );
      }
   }
