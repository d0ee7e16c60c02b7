package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 1.
 */
final class TypeTab1 extends TextAtom
   {
   public TypeTab1()
      {
      super( (byte) 0, (char) 1 );
      }
   }
