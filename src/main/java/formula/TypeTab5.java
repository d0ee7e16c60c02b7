package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 5.
 */
final class TypeTab5 extends TextAtom
   {
   public TypeTab5()
      {
      super( (byte) 0, (char) 5 );
      }
   }
