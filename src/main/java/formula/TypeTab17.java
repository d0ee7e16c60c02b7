package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 17.
 */
final class TypeTab17 extends TextAtom
   {
   public TypeTab17()
      {
      super( (byte) 0, (char) 17 );
      }
   }
