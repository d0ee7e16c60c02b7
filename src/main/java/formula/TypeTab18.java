package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 18.
 */
final class TypeTab18 extends TextAtom
   {
   public TypeTab18()
      {
      super( (byte) 0, (char) 18 );
      }
   }
