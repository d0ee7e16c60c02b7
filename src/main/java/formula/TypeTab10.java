package formula;

/**
 * A TextAtom constructed with the arguments byte 0 and char 10.
 */
final class TypeTab10 extends TextAtom
   {
   public TypeTab10()
      {
      super( (byte) 0, (char) 10 );
      }
   }
