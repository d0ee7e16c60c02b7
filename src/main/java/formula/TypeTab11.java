package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 11.
 */
final class TypeTab11 extends TextAtom
   {
   public TypeTab11()
      {
      super( (byte) 0, (char) 11 );
      }
   }
