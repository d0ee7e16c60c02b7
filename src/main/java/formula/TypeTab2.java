package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 2.
 */
final class TypeTab2 extends TextAtom
   {
   public TypeTab2()
      {
      super( (byte) 0, (char) 2 );
      }
   }
