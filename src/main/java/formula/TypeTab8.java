package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 8.
 */
final class TypeTab8 extends TextAtom
   {
   public TypeTab8()
      {
      super( (byte) 0, (char) 8 );
      }
   }
