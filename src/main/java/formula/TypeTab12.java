package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 12.
 */
final class TypeTab12 extends TextAtom
   {
   public TypeTab12()
      {
      super( (byte) 0, (char) 12 );
      }
   }
