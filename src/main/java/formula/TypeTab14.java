package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 14.
 */
final class TypeTab14 extends TextAtom
   {
   public TypeTab14()
      {
      super( (byte) 0, (char) 14 );
      }
   }
