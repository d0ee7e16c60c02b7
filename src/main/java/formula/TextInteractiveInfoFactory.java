package formula;

final class TextInteractiveInfoFactory extends ChainAtom
   {
   
   public TextInteractiveInfoFactory()
      {}


   /**
    * The child depends only on this.style.instance. 0 and 1 are accepted; any other value returns
    * false and leaves child unset.
    */
   @Override
   public final boolean selectChild(ByteArraySource source, DrawingState state)
      {
      boolean match = true;
      if (this.style.instance == (char)0)
         { this.child = new TextInfoRecord(); }
      else if (this.style.instance == (char)1)
         { this.child = new HeaderRecord4(); }
      else
         { match = false; }
      return match;
      }

   }
