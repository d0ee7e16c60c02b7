package formula;

final class TextInteractiveInfoFactory extends ChainAtom
   {
   
   public TextInteractiveInfoFactory()
      {}


   /**
    * The child depends only on Globals.variant. 0 and 1 are accepted; any other value returns
    * false and leaves child unset.
    */
   @Override
   public final boolean selectChild(ByteArraySource source, DrawingState state)
      {
      boolean match = true;
      if (Globals.variant == (char)0)
         { this.child = new TextInfoRecord(); }
      else if (Globals.variant == (char)1)
         { this.child = new HeaderRecord4(); }
      else
         { match = false; }
      return match;
      }

   }
