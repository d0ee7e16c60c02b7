package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 13.
 */
final class TypeTab13 extends TextAtom
   {
   public TypeTab13()
      {
      super( (byte) 0, (char) 13 );
      }
   }
