package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 20.
 */
final class TypeTab20 extends TextAtom
   {
   public TypeTab20()
      {
      super( (byte) 0, (char) 20 );
      }
   }
