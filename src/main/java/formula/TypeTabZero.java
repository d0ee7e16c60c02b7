package formula;

/**
 * A CStringAtom constructed with the arguments byte 0 and char 0.
 */
final class TypeTabZero extends CStringAtom
   {
   public TypeTabZero()
      {
      super( (byte) 0, (char) 0 );
      }
   }
